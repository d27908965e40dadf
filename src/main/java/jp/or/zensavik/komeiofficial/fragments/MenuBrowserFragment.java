/*
 * Shows one menu entry's web page in a WebView, with back, forward, reload and close buttons,
 * pull-to-refresh and a loading dialog. Callers set the menu and the top-menu flag before the view
 * is created. onCreateView runs initView, which reads both once to load the URL, set the title and
 * hide the top bar. WebViewClientCustom passes page start, commit, finish and error events to an
 * anonymous listener. That listener shows or dismisses the shared loading dialog and updates the
 * back and forward buttons. The client's URL routing keeps http and https pages inside the WebView
 * and hands PDFs, LINE links and other schemes to other activities, while the host uses isCanClose
 * and onBackPress to walk back through the WebView history.
 */
package jp.or.zensavik.komeiofficial.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.activities.ImagePDFViewerActivity;
import jp.or.zensavik.komeiofficial.base.BaseFragment;
import jp.or.zensavik.komeiofficial.base.dialog.DialogLoadingCustom;
import jp.or.zensavik.komeiofficial.models.MenuModel;

import timber.log.Timber;

public class MenuBrowserFragment extends BaseFragment {
    private static final String TAG = "WebView";

    private View mRootView;
    private ImageView mBtnReloadPage, mBtnNextPage, mBtnBackPage, mBtnClose;
    private TextView mTvTitle;
    private WebView mWebView;
    private DialogLoadingCustom mDialogLoading;
    private SwipeRefreshLayout mSwipeRefresh;
    private String mTitle;
    private MenuModel mMenuModel;
    private Listener mListener;
    private boolean mIsMenuTop = false;

    /**
     * Takes effect only if called before onCreateView, because initView reads the flag once; when
     * true, the layout_top bar is hidden.
     */
    public void isMenuTop(boolean isMenuTop) {
        mIsMenuTop = isMenuTop;
    }

    /**
     * Notified when the close button is pressed; while no listener is set, the button does
     * nothing.
     */
    public interface Listener {
        void OnClose();
    }

    public interface OnClientListener {
        void OnCommitToView();

        void OnPageFinished();

        void OnPageStarted();

        void OnReceivedError();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_browser, container, false);

        initView();

        return mRootView;
    }

    /**
     * Must be set before onCreateView, because initView loads its URL and takes its title once; a
     * later call changes neither.
     */
    public void setMenu(MenuModel menu) {
        mMenuModel = menu;
    }

    /**
     * Order matters here. The loading dialog must exist before initWebView, whose client callbacks
     * show and dismiss it. The client must also be installed before loadUrl, so that the first
     * page start shows the dialog.
     */
    private void initView() {
        mWebView = mRootView.findViewById(R.id.webview);
        mBtnClose = mRootView.findViewById(R.id.btn_close);
        mBtnBackPage = mRootView.findViewById(R.id.btn_back);
        mBtnNextPage = mRootView.findViewById(R.id.btn_next);
        mBtnReloadPage = mRootView.findViewById(R.id.btn_reload);
        mSwipeRefresh = mRootView.findViewById(R.id.swipeRefreshLayout);

        if (mIsMenuTop) {
            mRootView.findViewById(R.id.layout_top).setVisibility(View.GONE);
        }

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is cleared at once; the reload's page-start callback shows the
                // loading dialog in its place.
                mSwipeRefresh.setRefreshing(false);
                mWebView.reload();
            }
        });

        initLoadingProgressDialog();
        initWebView();

        // With no menu set, nothing is loaded and the title becomes empty.
        if (mMenuModel != null) {
            mWebView.loadUrl(mMenuModel.getUrl());
        }

        mTvTitle = mRootView.findViewById(R.id.tv_title);
        if (mMenuModel != null) {
            mTitle = mMenuModel.getTitle();
        } else {
            mTitle = "";
        }

        mBtnBackPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackPage();
            }
        });

        mBtnNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goForwardPage();
            }
        });

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.OnClose();
                }
            }
        });

        mBtnReloadPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadPage();
            }
        });

        initStatusAndToolbar();
    }

    /**
     * mTitle is empty rather than null when no menu was set, so the app name appears only when the
     * menu's own title is null.
     */
    private void initStatusAndToolbar() {
        if (mTitle != null)
            mTvTitle.setText(mTitle);
        else
            mTvTitle.setText(getString(R.string.app_name));
    }

    private void goBackPage() {
        mWebView.goBack();
    }

    private void goForwardPage() {
        mWebView.goForward();
    }

    private void reloadPage() {
        mWebView.reload();
    }

    private void initWebView() {

        // Setup webview
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // JavaScript and DOM storage are enabled for the loaded pages. Wide viewport with overview
        // mode fits the page to the screen width, and pinch zoom works without on-screen zoom
        // buttons.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        WebViewClientCustom mWebViewClientCustom = new WebViewClientCustom(getContext());
        // The listener must be set before the client is attached, because the client calls it on
        // every page event without a null check.
        mWebViewClientCustom.setOnClientListener(new WebViewFragment.OnClientListener() {
            @Override
            public void OnPageStarted() {
                Timber.i("OnPageStarted");
                mDialogLoading.show();
            }

            @Override
            public void OnCommitToView() {
                mDialogLoading.dismiss();
                // Back and forward visibility is refreshed only when a page becomes visible;
                // INVISIBLE keeps the buttons' space in the toolbar.
                mBtnBackPage.setVisibility(mWebView.canGoBack() ? View.VISIBLE : View.INVISIBLE);
                mBtnNextPage.setVisibility(mWebView.canGoForward() ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void OnPageFinished() {
                mDialogLoading.dismiss();
            }

            @Override
            public void OnReceivedError() {
                mDialogLoading.dismiss();
            }
        });

        // Setup Webview client
        mWebView.setWebChromeClient(new WebChromeClient() {
        });

        mWebView.setWebViewClient(mWebViewClientCustom);

        // Append app identifier to user agent
        String useragent = mWebView.getSettings().getUserAgentString();
        // Appends the app's configured suffix after a space, so the platform's default user agent
        // stays in front.
        mWebView.getSettings().setUserAgentString(useragent + " " + getString(R.string.useragent_add));
    }

    private void initLoadingProgressDialog() {
        mDialogLoading = new DialogLoadingCustom(getContext());
        // Cancelling stops the current load and closes the dialog; a timeout only closes the
        // dialog and lets the load continue.
        mDialogLoading.build().setOnLoadingListener(new DialogLoadingCustom.OnLoadingListener() {
            @Override
            public void OnCancel() {
                mWebView.stopLoading();
                mDialogLoading.dismiss();
            }

            @Override
            public void OnTimeout() {
                mDialogLoading.dismiss();
            }
        });
    }

    /**
     * True when there is no WebView yet or it has no back history, meaning the host can close
     * instead of navigating back.
     */
    public boolean isCanClose() {
        return (mWebView != null) ? !mWebView.canGoBack() : true;
    }

    /**
     * Goes one step back in the WebView history; does nothing before the view exists.
     */
    public void onBackPress() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }

    private enum Swipe {GO_BACK, GO_FORWARD, GO_IDLE}

    /**
     * Forwards WebView page events to the OnClientListener and sends each navigation either into
     * the WebView or to another activity.
     */
    private class WebViewClientCustom extends WebViewClient {

        private WebView mWebView;
        private Context mContext;
        private WebViewFragment.OnClientListener mListener;

        private WebViewClientCustom() {
        }

        /**
         * mContext builds the SSL dialog and every launch intent below, so it must be non-null.
         */
        public WebViewClientCustom(Context context) {
            this.mContext = context;
        }

        public void setOnClientListener(WebViewFragment.OnClientListener listener) {
            this.mListener = listener;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Timber.i("onPageStarted - url:" + url);
            mListener.OnPageStarted();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Timber.i("onPageFinished - url:" + url);
            mListener.OnPageFinished();
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            mListener.OnCommitToView();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            mListener.OnReceivedError();
        }

        @Override
        public void onReceivedSslError(final WebView webView, final SslErrorHandler handler, SslError error) {
            Timber.e("SslError: " + error.toString());

            handler.cancel();

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(R.string.notification_error_ssl_cert_invalid);
            builder.setNegativeButton(mContext.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            final String url = request.getUrl().toString();

            Timber.i("OverrideUrlLoading - url:" + url);

            // urlType is the last three characters, so "doc.pdf" yields "pdf"; a mixed-case ending
            // such as "Pdf" matches neither test below.
            String urlType = url.substring(url.length()-3);
            Timber.d("OverrideUrlLoading - urlType:" + urlType);
            // PDF links open in the app's PDF viewer instead of the WebView.
            if (urlType.equals("pdf") || urlType.equals("PDF")) {
                final Intent intent = new Intent(mContext, ImagePDFViewerActivity.class);
                intent.putExtra(ImagePDFViewerActivity.URL_PDF, url);
                mContext.startActivity(intent);
                return true;
            }

            // This check must come before the http/https rule, or this http share URL would load
            // inside the WebView instead of opening externally. A failed launch still returns
            // true, so the WebView does not load it.
            if (url.contains("http://line.naver.jp/msg/text/")) {
                Timber.i("OverrideUrlLoading - LINEで送るボタンクリック");
                try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    Timber.e("OverrideUrlLoading - Exception:" + e.getLocalizedMessage());
                    return true;
                }
            }
            // Returning false lets the WebView load the page itself.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                Timber.i("OverrideUrlLoading - WEBVIEW内部遷移");
                return false;
            }
            if (url.contains("scheme=line;package=jp.naver.line.android")) {
                Timber.i("LINE: Sending text message");
                try {
                    // Extract the message part of the intent URL and reopen it with the line:// scheme
                    int start = -1, end = url.length();
                    if (url.contains("://msg/text/"))
                        start = url.indexOf("://msg/text/") + 12;
                    if (url.contains("#Intent"))
                        end = url.indexOf("#Intent");
                    String msg = "";
                    if (start >= 0 && end>=0)
                        msg = url.substring(start, end);

                    if (url.contains("intent://msg/text/") && !msg.isEmpty()) {
                        String line = "line://msg/text/" + "?" + msg;
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(line));
                        mContext.startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // Any exception in this branch, including a failed launch or end falling
                    // before start, loads the LINE site inside the WebView instead.
                    Timber.e(e);
                    webView.loadUrl("https://line.me/R/");
                    return true;
                }
            }
            Timber.i("OverrideUrlLoading - その他外部アプリ起動");
            // Every other scheme is handed to whatever activity handles it. When none can, the
            // error is logged and true is still returned, so the WebView does not load the URL.
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                mContext.startActivity(intent);
                return true;
            } catch (Exception e) {
                Timber.e("OverrideUrlLoading - Exception:" + e.getLocalizedMessage());
                return true;
            }
        }
    }

}
