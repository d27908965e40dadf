/*
 * Plays the video file named by the player data's offline video fullscreen with ExoPlayer,
 * starting from a position and play state passed in the launching intent. Each onResume builds a
 * new player from the intent extras "current" and "playing". Each onPause writes the player's
 * current values back into that same intent and releases the player, so a pause and resume
 * continue where playback stopped. The exit button and the back key both release the player and
 * return the two values with RESULT_OK before finishing.
 */
package jp.or.zensavik.komeiofficial.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.SurfaceView;
import android.view.View;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.base.BaseActivity;
import jp.or.zensavik.komeiofficial.models.pojo.OfflineVideo;

public class PlayerFullscreenActivity extends BaseActivity{

    SimpleExoPlayerView exoPlayerView;
    /**
     * Never assigned in this class, so hideStatusBarAndToolBar only changes the system UI flag.
     */
    private Toolbar mToolBar;
    private SimpleExoPlayer player;
    Uri mUri;
    OfflineVideo mVideo;
    /**
     * These defaults are overwritten by the intent extras on every onResume.
     */
    private long currentPlay = 0;
    private boolean isPlaying = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_fullscreen);
        hideStatusBarAndToolBar();
    }
    private void hideStatusBarAndToolBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        if (mToolBar != null) {
            mToolBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a new player is built each time from the intent's values,
        // which onPause updates.
        exoPlayerView = (SimpleExoPlayerView) findViewById(R.id.exoplayer_video);
        mVideo = getDataPlayer().getOfflineVideo();
        // When the video or its file is null, mUri keeps its previous value, which is null on the
        // first resume.
        if (mVideo != null && mVideo.getVideoFile() != null)
            mUri = Uri.parse(mVideo.getVideoFile());
        // The launching intent must carry extras, since getExtras() is used unchecked. Missing
        // keys give 0 and false, which means starting at the beginning, paused.
        currentPlay = getIntent().getExtras().getLong("current");
        isPlaying = getIntent().getExtras().getBoolean("playing");
        findViewById(R.id.exo_fullscreen_exit_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.exo_fullscreen_icon).setVisibility(View.GONE);
        findViewById(R.id.exo_fullscreen_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read before release, because the released player is not used again.
                isPlaying = player.getPlayWhenReady();
                currentPlay = player.getCurrentPosition();
                player.release();
                Intent intent = new Intent();
                intent.putExtra("current", currentPlay);
                intent.putExtra("playing", isPlaying);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        setUpPlayer();
    }

    private void setUpPlayer() {
        String userAgent = Util.getUserAgent(this, getApplicationInfo().packageName);
        DefaultExtractorsFactory extractorsFactory =
                new DefaultExtractorsFactory();

        //Common
        //Bandwidth
        DefaultBandwidthMeter defaultBandwidthMeter= new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent, defaultBandwidthMeter);
        // No event handler or listener is passed, so this source reports no load events.
        ExtractorMediaSource mediaSource = new ExtractorMediaSource(mUri,
                dataSourceFactory, extractorsFactory, null, null);

        //Setup player
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(
                videoTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(this), trackSelector, loadControl);
        //Giai ma
        exoPlayerView.setPlayer(player);
        player.prepare(mediaSource);
        player.clearVideoSurface();
        // Renders onto the SurfaceView that exoPlayerView provides.
        player.setVideoSurfaceView((SurfaceView) exoPlayerView.getVideoSurfaceView());
        //toi vi tri dang play
        player.seekTo(currentPlay);
        //play
        player.setPlayWhenReady(isPlaying);
        exoPlayerView.setPlayer(player);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position and play state go into the intent for the player that onResume builds;
        // this one is released.
        getIntent().putExtra("current", player.getCurrentPosition()).putExtra("playing", player.getPlayWhenReady());
        player.release();
    }
    @Override
    public void onBackPressed() {
        // Does the same as the exit button, so the caller gets the position and play state on
        // either path.
        isPlaying = player.getPlayWhenReady();
        currentPlay = player.getCurrentPosition();
        player.release();
        Intent intent = new Intent();
        intent.putExtra("current",currentPlay);
        intent.putExtra("playing",isPlaying);
        setResult(RESULT_OK, intent);
        finish();
    }
}
