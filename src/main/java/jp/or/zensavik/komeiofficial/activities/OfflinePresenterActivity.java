/*
 * Plays the offline video held by getDataPlayer() with an in-page fullscreen toggle, moving the
 * one SimpleExoPlayerView between the page's main_media_frame and an overlay container instead of
 * starting another screen. onResume builds the view references, fullscreen dialog, button handler
 * and media source once, then creates a fresh player every time; onPause records the window and
 * position and releases that player. The resume fields and the fullscreen flag go into the saved
 * state and are read back in onCreate, and when that flag is set onResume places the player in a
 * fullscreen Dialog rather than the overlay.
 */
package jp.or.zensavik.komeiofficial.activities;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.base.BaseActivity;
import jp.or.zensavik.komeiofficial.models.pojo.OfflineVideo;

public class OfflinePresenterActivity extends BaseActivity {
    Uri mUri;
    OfflineVideo mVideo;
    /**
     * Built once in onResume and handed to every new player by initExoPlayer.
     */
    private MediaSource mVideoSource;

    private SimpleExoPlayerView mExoPlayerView;
    private Dialog mFullScreenDialog;
    private ImageView mFullScreenIcon;
    private FrameLayout mFullScreenButton;
    private FrameLayout mCustomViewContainer;

    /**
     * True while the player view sits outside main_media_frame; the fullscreen button and the
     * dialog's back handler choose their direction from it.
     */
    private boolean mExoPlayerFullscreen = false;
    /**
     * Window index and position in ms, filled by onPause and read by initExoPlayer; mResumeWindow
     * starts at 0, not C.INDEX_UNSET, so even the first start seeks, to window 0 at 0 ms.
     */
    private int mResumeWindow;
    private long mResumePosition;
    private Toolbar mToolBar;

    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreate.
     */
    private final static String STATE_RESUME_WINDOW = "resumeWindow";
    private final static String STATE_RESUME_POSITION = "resumePosition";
    private final static String STATE_PLAYER_FULLSCREEN = "playerFullscreen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_presenter);
        getData();
        initView();
        initView();

        // Restore state
        if (savedInstanceState != null) {
            mResumeWindow = savedInstanceState.getInt(STATE_RESUME_WINDOW);
            mResumePosition = savedInstanceState.getLong(STATE_RESUME_POSITION);
            mExoPlayerFullscreen = savedInstanceState.getBoolean(STATE_PLAYER_FULLSCREEN);
        }
    }

    private void getData() {
        mVideo = getDataPlayer().getOfflineVideo();
        // mUri stays null when there is no video or no file path.
        if (mVideo != null && mVideo.getVideoFile() != null) {
            mUri = Uri.parse(mVideo.getVideoFile());
        }
    }

    private void initView() {
        initStatusAndToolbar();
        mCustomViewContainer = findViewById(R.id.custom_view_container);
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
                OfflinePresenterActivity.this.finish();
            }
        });

        changeColorStatusBar();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_RESUME_WINDOW, mResumeWindow);
        outState.putLong(STATE_RESUME_POSITION, mResumePosition);
        outState.putBoolean(STATE_PLAYER_FULLSCREEN, mExoPlayerFullscreen);
        super.onSaveInstanceState(outState);
    }

    /**
     * On back in fullscreen, the player view is first moved back into the page, which also
     * dismisses the dialog.
     */
    private void initFullscreenDialog() {
        // Full-screen themed dialog; onResume adds the player view as its content when fullscreen
        // was restored.
        mFullScreenDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            public void onBackPressed() {
                if (mExoPlayerFullscreen)
                    closeFullscreenDialog();
                super.onBackPressed();
            }
        };
    }


    private void openFullscreenDialog() {
        ((ViewGroup) mExoPlayerView.getParent()).removeView(mExoPlayerView);
        mCustomViewContainer.addView(mExoPlayerView);
        mCustomViewContainer.setVisibility(View.VISIBLE);
        hideStatusBarAndToolBar();
        mExoPlayerFullscreen = true;
        // Landscape is forced on entry, and closeFullscreenDialog forces portrait on exit.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void closeFullscreenDialog() {
        ((ViewGroup) mExoPlayerView.getParent()).removeView(mExoPlayerView);
        ((FrameLayout) findViewById(R.id.main_media_frame)).addView(mExoPlayerView);
        mExoPlayerFullscreen = false;
        mCustomViewContainer.setVisibility(View.GONE);
        // Clearing the container leaves it empty for the next open.
        mCustomViewContainer.removeAllViews();
        // Fullscreen restored by onResume shows the player in the dialog, which closes with it.
        mFullScreenDialog.dismiss();
        showStatusBarAndToolBar();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void hideStatusBarAndToolBar() {
        View decorView = getWindow().getDecorView();
        // setSystemUiVisibility replaces the whole flag set, so this hides the status bar and
        // drops any other flags.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        if (mToolBar != null)
            mToolBar.setVisibility(View.GONE);
    }

    private void showStatusBarAndToolBar() {
        View decorView = getWindow().getDecorView();
        // Replacing the flags with LAYOUT_STABLE alone clears SYSTEM_UI_FLAG_FULLSCREEN, which
        // brings the status bar back.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        if (mToolBar != null)
            mToolBar.setVisibility(View.VISIBLE);
    }


    private void initFullscreenButton() {

        // The ids are looked up inside the player's controller, so the controller layout must
        // contain exo_fullscreen_icon and exo_fullscreen_button.
        PlaybackControlView controlView = mExoPlayerView.findViewById(R.id.exo_controller);
        mFullScreenIcon = controlView.findViewById(R.id.exo_fullscreen_icon);
        mFullScreenButton = controlView.findViewById(R.id.exo_fullscreen_button);
        mFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag decides the direction, so each tap flips between the page and the
                // overlay.
                if (!mExoPlayerFullscreen) {
                    openFullscreenDialog();
                } else {
                    closeFullscreenDialog();
                }
            }
        });
    }

    private void initExoPlayer() {
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();
        // A new player each time because onPause released the previous one; it is attached to the
        // view before the seek below.
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(this), trackSelector, loadControl);
        mExoPlayerView.setPlayer(player);

        // Example: after onPause recorded window 0 at 45000 ms, the new player seeks there before
        // prepare; playback then starts playing on every resume, whatever its state at pause.
        boolean haveResumePosition = mResumeWindow != C.INDEX_UNSET;
        if (haveResumePosition) {
            mExoPlayerView.getPlayer().seekTo(mResumeWindow, mResumePosition);
        }

        mExoPlayerView.getPlayer().prepare(mVideoSource);
        mExoPlayerView.getPlayer().setPlayWhenReady(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mExoPlayerView is null only on the first resume of this instance, so the dialog, the
        // button listener and the media source are created once and reused.
        if (mExoPlayerView == null) {
            mExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.exoplayer);
            initFullscreenDialog();
            initFullscreenButton();

            String userAgent = Util.getUserAgent(this, getApplicationContext().getApplicationInfo().packageName);
            DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
            DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
            DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this, userAgent, defaultBandwidthMeter);
            // Null handler and listener: no load events are reported back.
            mVideoSource = new ExtractorMediaSource(mUri, defaultDataSourceFactory, defaultExtractorsFactory, null, null);

        }

        initExoPlayer();

        // A restored fullscreen state shows the player in the dialog rather than the overlay
        // container, detaching the view from the page first.
        if (mExoPlayerFullscreen) {
            ((ViewGroup) mExoPlayerView.getParent()).removeView(mExoPlayerView);
            mFullScreenDialog.addContentView(mExoPlayerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mFullScreenDialog.show();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        mResumeWindow = mExoPlayerView.getPlayer().getCurrentWindowIndex();
        // The position is clamped so a negative value is stored as 0.
        mResumePosition = Math.max(0, mExoPlayerView.getPlayer().getContentPosition());

        if (mExoPlayerView != null && mExoPlayerView.getPlayer() != null) {
            mExoPlayerView.getPlayer().release();
        }
        // The dialog is not left showing while paused; onResume shows it again if the flag is
        // still set.
        if (mFullScreenDialog != null) {
            mFullScreenDialog.dismiss();
        }
    }
}
