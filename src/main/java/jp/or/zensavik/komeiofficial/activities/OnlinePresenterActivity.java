/*
 * Shows an online video inside a WebView in one of three modes chosen by the launching intent: a
 * play URL taken from the player data, or a YouTube or nico stream URL taken from intent extras.
 * onCreate reads this data first, then sets up the toolbar, the WebView and its clients, and only
 * then starts the chosen mode, so the mode and URLs must be set before handleStartPlayer runs. In
 * the two YouTube modes an iframe page is loaded against a youtube.com base URL and page loads
 * outside that prefix are stopped. The nico mode loads its URL directly. When the page asks for a
 * fullscreen view, the WebView is swapped for a container, the bars are hidden and the screen
 * turns to landscape until the page hides the view again.
 */
package jp.or.zensavik.komeiofficial.activities;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.base.BaseActivity;
import jp.or.zensavik.komeiofficial.helper.common.IFrameHelper;
import jp.or.zensavik.komeiofficial.models.pojo.OnlineVideo;

public class OnlinePresenterActivity extends BaseActivity {
    private static final String TAG = "OnlinePresenterActivity";
    private static final String BASE_URL = "http://youtube.com";

    private View mLoadingView;
    private WebView mWebView;
    private Toolbar mToolBar;
    /**
     * Non-null only while a fullscreen view from the page is shown. It is paired with
     * mCustomViewCallback, which is kept so the WebView can be told when that view is gone.
     */
    private View mCustomView;
    private FrameLayout mCustomViewContainer;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Stays PLAY_YOUTUBE when the intent carries no extras.
     */
    private PlayerMode mPlayerMode = PlayerMode.PLAY_YOUTUBE;
    private OnlineVideo mVideo;
    private String mStreamYoutubeUrl;
    private String mStreamNicoUrl;
    private String mPlayYoutubeUrl;

    /**
     * Maps the int codes carried in the "mode" extra to the three modes.
     */
    public enum PlayerMode {
        PLAY_YOUTUBE(0),
        STREAM_YOUTUBE(1),
        STREAM_NICO(2);

        public int mode;

        PlayerMode(int mode){
            this.mode = mode;
        }

        /**
         * Any unknown code, such as 5 or -1, falls back to PLAY_YOUTUBE instead of failing.
         */
        public static PlayerMode valueOf(int mode) {
            switch (mode) {
                case 0:
                    return PLAY_YOUTUBE;
                case 1:
                    return STREAM_YOUTUBE;
                case 2:
                    return STREAM_NICO;
                default:
                    return PLAY_YOUTUBE;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_presenter);

        // Must run before initView, because handleStartPlayer reads the mode and URLs that this
        // sets.
        getData();

        initView();
    }

    @Override
    protected void onPause() {
        if(mWebView != null) {
            // pauseTimers stops JavaScript timers for every WebView in the process, so playback
            // scripts halt while the activity is paused. onResume undoes this.
            mWebView.onPause();
            mWebView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }
        super.onResume();
    }

    private void getData() {
        if(getIntent().getExtras() != null) {
            // A missing "mode" extra yields code 0, which is PLAY_YOUTUBE. Only the URL for the
            // chosen stream mode is read, so the other stream URL stays null.
            mPlayerMode = PlayerMode.valueOf(getIntent().getExtras().getInt("mode", PlayerMode.PLAY_YOUTUBE.mode));
            switch (mPlayerMode) {
                case STREAM_YOUTUBE:
                    mStreamYoutubeUrl = getIntent().getExtras().getString("stream_youtube");
                    break;
                case STREAM_NICO:
                    mStreamNicoUrl = getIntent().getExtras().getString("stream_nico");
                    break;
            }
        }

        // The play URL always comes from the player data, whatever the mode, but only PLAY_YOUTUBE
        // uses it.
        mVideo = getDataPlayer().getOnlineVideo();
        if(mVideo != null) {
            mPlayYoutubeUrl = mVideo.getUrlPlay();
        }
    }

    private void initView(){
        //Init status bar, toolbar
        initStatusBarAndToolBar();

        //Setting up webview
        settingWebviewPlayer();

        //Handle start player/stream/...
        handleStartPlayer();
    }

    /**
     * Each mode method returns without loading anything if its URL is null or empty. In that case
     * no page finishes, so this code never hides the loading view.
     */
    private void handleStartPlayer(){
        switch (mPlayerMode) {
            case STREAM_YOUTUBE:
                streamYoutube();
                break;
            case STREAM_NICO:
                streamNico();
                break;
            case PLAY_YOUTUBE:
                playYoutube();
                break;
        }
    }

    private void playYoutube(){
        if(mPlayYoutubeUrl == null) return;

        if(!mPlayYoutubeUrl.isEmpty()) {
            String iFrame = IFrameHelper.buildYoutubeIFrame(mPlayYoutubeUrl);
            // The iframe HTML is loaded as data, so relative URLs inside it resolve against
            // BASE_URL.
            mWebView.loadDataWithBaseURL(BASE_URL, iFrame, "text/html", "UTF-8", null);
        }
    }

    private void streamYoutube(){
        if(mStreamYoutubeUrl == null) return;

        if(!mStreamYoutubeUrl.isEmpty()) {
            String iFrame = IFrameHelper.buildYoutubeIFrame(mStreamYoutubeUrl);
            mWebView.loadDataWithBaseURL(BASE_URL, iFrame, "text/html", "UTF-8", null);
        }
    }

    private void streamNico(){
        if(mStreamNicoUrl == null) return;

        if(!mStreamNicoUrl.isEmpty()) {

            // Replaces the client set in settingWebviewPlayer. In this mode no page load is
            // stopped or logged, and the loading view is still hidden when a page finishes.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    mLoadingView.setVisibility(View.GONE);
                }
            });
            // Overrides the transparent background set in settingWebviewPlayer for this mode only.
            mWebView.setBackgroundColor(Color.WHITE);
            mWebView.loadUrl(mStreamNicoUrl);
        }
    }

    /**
     * Suppresses the lint warning raised by enabling JavaScript below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void settingWebviewPlayer(){
        mLoadingView = findViewById(R.id.layout_loading);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        mCustomViewContainer = (FrameLayout) findViewById(R.id.custom_view_container);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        mWebView.setVerticalScrollBarEnabled(false);//set vertical scrollbar invisible
        mWebView.setHorizontalScrollBarEnabled(false);//set horizontal scrollbar invisible

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The bars are hidden before the check below, so they go even when a second view
                // is refused.
                hideStatusBarAndToolBar();

                // Only one fullscreen view is held at a time. A second request is ended at once
                // through its own callback.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }

                // Moves the page's view into the container and keeps its callback, which
                // onHideCustomView needs to release it.
                mCustomView = view;
                mWebView.setVisibility(View.GONE);
                mCustomViewContainer.setVisibility(View.VISIBLE);
                mCustomViewContainer.addView(view);
                mCustomViewCallback = callback;

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();

                // The bars come back even when no custom view was shown.
                showStatusBarAndToolBar();

                if (mCustomView == null)
                    return;

                mWebView.setVisibility(View.VISIBLE);
                mCustomViewContainer.setVisibility(View.GONE);
                mCustomView.setVisibility(View.GONE);

                // Removes the view, tells the WebView through the saved callback, and clears
                // mCustomView so the next fullscreen request is accepted.
                mCustomViewContainer.removeView(mCustomView);
                mCustomViewCallback.onCustomViewHidden();

                mCustomView = null;

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        };

        mWebView.setWebChromeClient(chromeClient);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // In the YouTube modes, links that lead away from BASE_URL are stopped, so the
                // player page stays loaded. URLs are logged in every mode.
                if((mPlayerMode == PlayerMode.PLAY_YOUTUBE || mPlayerMode == PlayerMode.STREAM_YOUTUBE)
                        && !url.startsWith(BASE_URL)){
                    mWebView.stopLoading();
                }

                Log.d(TAG, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Hides the loading view once any page finishes, including the iframe page.
                mLoadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs before settingWebviewPlayer, so mToolBar is set before the fullscreen callbacks can
     * touch it.
     */
    private void initStatusBarAndToolBar(){
        mToolBar = findViewById(R.id.toolbar);

        changeColorStatusBar();
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolBar.showOverflowMenu();

        // The navigation button closes the activity.
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void hideStatusBarAndToolBar(){
        // setSystemUiVisibility replaces every flag, so this sets only FULLSCREEN.
        // showStatusBarAndToolBar then clears it by setting LAYOUT_STABLE alone.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        if(mToolBar != null) {
            mToolBar.setVisibility(View.GONE);
        }
    }

    private void showStatusBarAndToolBar(){
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if(mToolBar != null) {
            mToolBar.setVisibility(View.VISIBLE);
        }
    }
}
