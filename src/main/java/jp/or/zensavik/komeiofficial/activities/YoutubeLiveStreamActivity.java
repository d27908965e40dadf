/*
 * Shows a YouTube URL, passed in through the STREAM_URL extra, inside a WebView that can switch
 * video to fullscreen. Before loading, it asks the YouTube API for the video's scheduled start
 * time. If that start is still in the future, a countdown panel is shown and refreshed every
 * second by a Handler runnable, which loads the URL once the time passes. Otherwise the URL loads
 * at once. Lifecycle methods pause, resume and destroy the WebView and cancel the countdown; a
 * null mWebView marks the destroyed state that the network callbacks check.
 */
package jp.or.zensavik.komeiofficial.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.base.BaseActivity;
import jp.or.zensavik.komeiofficial.models.response.YoutubeLiveStreamResponse;
import jp.or.zensavik.komeiofficial.networks.ApiUtils;
import jp.or.zensavik.komeiofficial.utils.Utils;
import jp.or.zensavik.komeiofficial.utils.customs.VideoEnabledWebChromeClient;
import jp.or.zensavik.komeiofficial.utils.customs.VideoEnabledWebView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class YoutubeLiveStreamActivity extends BaseActivity {
    /**
     * Intent extra key under which callers pass the URL to load.
     */
    public static final String STREAM_URL = "YoutubeLiveStreamActivity_STREAM_URL";
    /**
     * Countdown tick in milliseconds: the remaining time is redrawn once per second.
     */
    private static final int DELAY_MILLIS = 1000;

    // Youtube Live Stream
    private String mStreamUrl;
    private RelativeLayout mLayoutTimeRemain;
    private TextView mTvTimeRemain;
    /**
     * Scheduled start from the API response. The countdown runnable compares the clock against it
     * on each tick.
     */
    private Date scheduledStartTime;

    // Webview
    private VideoEnabledWebView mWebView;
    private VideoEnabledWebChromeClient mWebChromeClient;
    private View mLoadingView;
    private RelativeLayout mToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_livestream);

        getData();
        initView();
    }
    @Override
    protected void onDestroy() {
        // Setting mWebView to null after destroying it is what the API callbacks test to drop
        // answers that arrive late.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }

        if (handlerTimeRemain != null) {
            // Removing the pending runnable stops the countdown from updating views after the
            // activity is gone.
            handlerTimeRemain.removeCallbacks(runnableTimeRemain);
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
            // pauseTimers affects all WebViews in the process; resumeTimers in onResume undoes it.
            mWebView.pauseTimers();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }

        super.onResume();
    }

    private void getData() {
        // Without extras mStreamUrl stays null, and checkTimeRemain then neither requests nor
        // loads anything.
        if (getIntent().getExtras() != null) {
            mStreamUrl = getIntent().getExtras().getString(STREAM_URL);
        }
    }

    private void initView() {
        mLayoutTimeRemain = (RelativeLayout) findViewById(R.id.layout_time_remain);
        mTvTimeRemain = (TextView) findViewById(R.id.tv_time_remain);
        mLoadingView = findViewById(R.id.layout_loading);
        initStatusBarAndToolBar();
        // The WebView is set up before checkTimeRemain, because that method's callbacks test
        // mWebView and may load into it.
        initWebView();
        checkTimeRemain();
    }

    // Start handler count down
    Handler handlerTimeRemain = new Handler();
    /**
     * Reposts itself every DELAY_MILLIS while the start time is still ahead. Once it has passed,
     * the runnable loads the video and stops repeating.
     */
    Runnable runnableTimeRemain = new Runnable() {
        @Override
        public void run() {
            try{
                if (scheduledStartTime != null) {
                    long timeCurrent = Calendar.getInstance().getTimeInMillis();
                    if (timeCurrent < scheduledStartTime.getTime()) {
                        // Remaining whole seconds, with integer division dropping the fraction,
                        // e.g. 90,500 ms gives 90.
                        long time = (scheduledStartTime.getTime() - Calendar.getInstance().getTimeInMillis()) / 1000;
                        formatTime(time);
                        handlerTimeRemain.postDelayed(this, DELAY_MILLIS);
                    } else {
                        loadLiveStreamVideo();
                        handlerTimeRemain.removeCallbacks(runnableTimeRemain);
                    }
                }
            } catch (Exception ex) {
            }
        }
    };

    private void checkTimeRemain() {
        if (mStreamUrl != null) {
            // The API is queried only when a video id can be extracted from the URL.
            String idYoutube = Utils.getYoutubeVideoId(mStreamUrl);
            if (!idYoutube.isEmpty()) {
                ApiUtils.getApiJsonService()
                    .getYoutubeTimeLiveStream("YOUR_YOUTUBE_API_KEY", idYoutube)
                    .enqueue(new Callback<YoutubeLiveStreamResponse>() {
                        @Override
                        public void onResponse(Call<YoutubeLiveStreamResponse> call, Response<YoutubeLiveStreamResponse> response) {
                            // An answer that comes after onDestroy finds no WebView and is dropped.
                            if (mWebView == null) return;
                            // Stays false when the response is unsuccessful, has no items or has
                            // no scheduled start; in each of those cases the URL is loaded
                            // directly below.
                            boolean isLiveStream = false;
                            if (response.isSuccessful()) {
                                YoutubeLiveStreamResponse youtubeLiveStreamResponse = response.body();
                                if (!youtubeLiveStreamResponse.getItems().isEmpty()) {
                                    scheduledStartTime =  youtubeLiveStreamResponse.getItems().get(0).getLiveStreamingDetails().getScheduledStartTime();

                                    if (scheduledStartTime != null) {
                                        isLiveStream = true;
                                        long timeCurrent = Calendar.getInstance().getTimeInMillis();
                                        // A future start shows the countdown and schedules the
                                        // runnable. A start time at or before now loads the stream
                                        // immediately.
                                        if (timeCurrent < scheduledStartTime.getTime()) {
                                            // Show time remain
                                            mLayoutTimeRemain.setVisibility(View.VISIBLE);
                                            // Handle time
                                            long time = (scheduledStartTime.getTime() - Calendar.getInstance().getTimeInMillis()) / 1000;
                                            formatTime(time);

                                            // Start handler count down
                                            handlerTimeRemain.postDelayed(runnableTimeRemain, DELAY_MILLIS);
                                        } else {
                                            loadLiveStreamVideo();
                                        }
                                    }
                                }
                            }

                            if (!isLiveStream) {
                                loadLiveStreamVideo();
                            }
                        }

                        @Override
                        public void onFailure(Call<YoutubeLiveStreamResponse> call, Throwable t) {
                            if (mWebView == null) return;
                            loadLiveStreamVideo();
                        }
                    });
            }
        }
    }

    private void loadLiveStreamVideo() {
        // The countdown panel is hidden before loading, even when the URL turns out to be null or
        // empty.
        mLayoutTimeRemain.setVisibility(View.GONE);
        if (mStreamUrl == null) return;
        if (!mStreamUrl.isEmpty()){
            mWebView.setBackgroundColor(Color.WHITE);
            mWebView.loadUrl(mStreamUrl);
        }
    }

    private void initWebView() {
        mWebView = (VideoEnabledWebView) findViewById(R.id.webview);

        RelativeLayout nonVideoLayout = (RelativeLayout)findViewById(R.id.non_video_layout);
        RelativeLayout videoLayout = (RelativeLayout)findViewById(R.id.video_layout);

        // The chrome client is given the normal layout, the video layout and the WebView. Its
        // onProgressChanged is overridden to do nothing.
        mWebChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, null, mWebView)
        {
            // Subscribe to standard events, such as onProgressChanged()...
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        };
        mWebChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // Entering fullscreen hides the toolbar, sets the fullscreen and keep-screen-on
                // window flags and dims the system UI. Leaving fullscreen clears both flags and
                // restores visible system UI.
                if(fullscreen){
                    hideStatusBarAndToolBar();

                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                } else {
                    showStatusBarAndToolBar();

                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);

                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        });

        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(new YoutubeLiveStreamActivity.InsideWebViewClient());
    }

    private void initStatusBarAndToolBar() {
        mToolBar = (RelativeLayout) findViewById(R.id.layout_top);
        ImageView btnClose = (ImageView) findViewById(R.id.btn_close);
        changeColorStatusBar();

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void hideStatusBarAndToolBar() {
        if (mToolBar != null) {
            mToolBar.setVisibility(View.GONE);
        }
    }

    private void showStatusBarAndToolBar() {
        if (mToolBar != null) {
            mToolBar.setVisibility(View.VISIBLE);
        }
    }

    private void formatTime(long totalSecs) {
        if (mTvTimeRemain != null) {
            // Each unit is the total minus the larger unit's share, e.g. 93,784 seconds give 1
            // day, 26 - 24 = 2 hours, 1,563 - 1,560 = 3 minutes and 93,784 - 93,780 = 4 seconds.
            int day = (int) TimeUnit.SECONDS.toDays(totalSecs);
            long hours = TimeUnit.SECONDS.toHours(totalSecs) -
                    (day * 24);
            long minute = TimeUnit.SECONDS.toMinutes(totalSecs) -
                    (TimeUnit.SECONDS.toHours(totalSecs) * 60);
            long second = TimeUnit.SECONDS.toSeconds(totalSecs) -
                    (TimeUnit.SECONDS.toMinutes(totalSecs) * 60);
            Timber.d("formatTime: " + day + " day " + hours +" hours " + minute + " minute " + second  + " second");
            // Only the largest nonzero unit is shown. For example, 3,700 seconds give 0 days and 1
            // hour, so the hours string is used; under an hour the minutes string is used, showing
            // 0 for anything below 60 seconds.
            if (day > 0) {
                mTvTimeRemain.setText(getString(R.string.live_videos_day_remain, day));
            } else if (hours > 0) {
                mTvTimeRemain.setText(getString(R.string.live_videos_hours_remain, hours));
            } else {
                mTvTimeRemain.setText(getString(R.string.live_videos_minute_remain, minute));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back press goes first to the chrome client. If it does not report handling it, the
        // WebView steps back through its history before the activity itself handles back.
        if (!mWebChromeClient.onBackPressed()) {
            if ( mWebView.canGoBack() ) {
                mWebView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    // Prevent show open Broswer
    private class InsideWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            // Always return true
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The loading overlay is hidden both when a page finishes and when a load error is
            // reported, so a failed load does not leave it covering the view.
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
        }
    }
}
