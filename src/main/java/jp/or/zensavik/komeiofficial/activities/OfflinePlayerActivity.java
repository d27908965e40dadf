/*
 * Plays the offline video held by getDataPlayer() in an ExoPlayer and hands playback to
 * PlayerFullscreenActivity and back. A new player is built in every onResume and released in
 * onPause, so the position and play flag live in currentPlay and isPlaying between players. The
 * fullscreen button captures them and passes them as the "current" and "playing" extras;
 * onActivityResult, which the platform delivers before onResume, writes the returned values back
 * so the rebuilt player continues from there.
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
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.base.BaseActivity;
import jp.or.zensavik.komeiofficial.models.pojo.OfflineVideo;

public class OfflinePlayerActivity extends BaseActivity {
    /**
     * Parsed from the video's file path in onResume; left unchanged if the video or its path is
     * null.
     */
    Uri mUri;
    OfflineVideo mVideo;

    SimpleExoPlayerView exoPlayerView;

    private Toolbar mToolBar;
    private SimpleExoPlayer player;

    /**
     * These hold the position and play state across a pause and the fullscreen round trip. On
     * first start they mean "begin at 0 and play immediately".
     */
    private long currentPlay = 0;
    private boolean isPlaying = true;
    /**
     * Request code for the fullscreen screen; onActivityResult reads the extras back only for this
     * code with RESULT_OK.
     */
    private int REQUEST_PLAY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_player);
        // The player is not built here; onResume builds it, so the same path runs on first start
        // and after every pause.
        initStatusAndToolbar();
    }

    private void initStatusAndToolbar() {
        mToolBar = findViewById(R.id.toolbar);
        mToolBar.setTitle("");

        setSupportActionBar(mToolBar);
        mToolBar.showOverflowMenu();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolBar.showOverflowMenu();

        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfflinePlayerActivity.this.finish();
            }
        });

        changeColorStatusBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        exoPlayerView = findViewById(R.id.exoplayer_video);
        // The video is fetched again on each resume, so a change made through getDataPlayer()
        // while paused is picked up.
        mVideo = getDataPlayer().getOfflineVideo();
        if (mVideo != null && mVideo.getVideoFile() != null) {
            mUri = Uri.parse(mVideo.getVideoFile());
        }
        if (mVideo != null) {
            mToolBar.setTitle(mVideo.getTitle());
        }
        // Only the enter-fullscreen icon is shown, as this screen is always the non-fullscreen
        // one.
        findViewById(R.id.exo_fullscreen_exit_icon).setVisibility(View.GONE);
        findViewById(R.id.exo_fullscreen_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.exo_fullscreen_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State is captured before release, while the player can still report it; e.g. 12
                // s in while playing sends current=12000 and playing=true.
                isPlaying = player.getPlayWhenReady();
                currentPlay = player.getCurrentPosition();
                player.release();
                OfflinePlayerActivity.this.startActivityForResult(new Intent(OfflinePlayerActivity.this, PlayerFullscreenActivity.class).putExtra("current", currentPlay).putExtra("playing", isPlaying), REQUEST_PLAY);
            }
        });

        setUpPlayer();
    }

    private void setUpPlayer() {
        // The data source reads mUri, so the stored file path must be a URI that
        // DefaultDataSourceFactory can open.
        String userAgent = Util.getUserAgent(this, getApplicationInfo().packageName);
        DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this, userAgent, defaultBandwidthMeter);
        // Null handler and listener mean no load events reach this activity.
        ExtractorMediaSource videoSource = new ExtractorMediaSource(mUri, defaultDataSourceFactory, defaultExtractorsFactory, null, null);
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(this), trackSelector, loadControl);
        player.prepare(videoSource);
        player.clearVideoSurface();
        // The layout's video surface view must be a SurfaceView, or this cast throws
        // ClassCastException.
        player.setVideoSurfaceView((SurfaceView) exoPlayerView.getVideoSurfaceView());
        // Seek and play flag come from the saved fields: after the fullscreen screen returns 12000
        // and true, playback resumes at 12 s and plays; after a plain pause it resumes paused at
        // the kept position.
        player.seekTo(currentPlay);
        player.setPlayWhenReady(isPlaying);
        exoPlayerView.setPlayer(player);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops, and the position and the paused state are kept for the player that
        // onResume builds; this one is released.
        player.setPlayWhenReady(false);
        currentPlay = player.getCurrentPosition();
        isPlaying = false;
        player.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result keeps the values captured when this screen paused.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PLAY) {
                // Missing extras default to position 0 and playing.
                currentPlay = data.getLongExtra("current", 0);
                isPlaying = data.getBooleanExtra("playing", true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
