/*
 * Shows the web page for a MenuModel's URL in a WebView with swipe-to-reload, and covers each page
 * load with a loading dialog. WebViewClientCustom turns WebView page events into OnClientListener
 * calls. These show the dialog when a page starts and dismiss it on first visible content, finish
 * or error. Its URL routing keeps http and https links inside the WebView and hands URLs ending in
 * pdf to ImagePDFViewerActivity. LINE message links and other schemes go to an ACTION_VIEW intent.
 * SSL errors cancel the load and show an alert.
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

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.activities.ImagePDFViewerActivity;
import jp.or.zensavik.komeiofficial.base.BaseFragment;
import jp.or.zensavik.komeiofficial.base.dialog.DialogLoadingCustom;
import jp.or.zensavik.komeiofficial.models.MenuModel;

import timber.log.Timber;

public class WebViewFragment extends BaseFragment {
    private View mRootView;
    private WebView mWebView;
    private DialogLoadingCustom mDialogLoading;
    private SwipeRefreshLayout mSwipeRefresh;
    private MenuModel mMenuModel;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        mRootView = inflater.inflate(R.layout.fragment_web_view, container, false);
        initView();
        return mRootView;
    }

    /**
     * Call this before onCreateView. initView loads the URL only once, so a menu set later is
     * stored but never loaded.
     */
    public void setMenu( MenuModel menu) {
        this.mMenuModel = menu;
    }

    private void initView() {
        mWebView = (WebView) mRootView.findViewById(R.id.webview);
        mSwipeRefresh = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once, and the loading dialog shown by onPageStarted
                // marks the reload instead.
                mSwipeRefresh.setRefreshing(false);
                mWebView.reload();
            }
        });


        // The dialog must exist and the client be installed before loadUrl, because onPageStarted
        // calls mDialogLoading.show() through the listener.
        initLoadingProgressDialog();
        initWebView();
        if (mMenuModel != null){
            mWebView.loadUrl(mMenuModel.getUrl());
        }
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

    //region WebView
    private void initWebView() {
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // JavaScript and DOM storage are enabled. Wide viewport with overview mode fits the page
        // width to the screen. Pinch zoom works while the on-screen zoom buttons stay hidden.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        WebViewClientCustom webViewClient = new WebViewClientCustom(getContext());
        webViewClient.setOnClientListener(new OnClientListener() {
            @Override
            public void OnPageStarted() {
                Timber.i("OnPageStarted");
                mDialogLoading.show();
            }
            @Override
            public void OnCommitToView() {
                mDialogLoading.dismiss();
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

        mWebView.setWebChromeClient(new WebChromeClient() {});
        mWebView.setWebViewClient(webViewClient);
        String userAgent = mWebView.getSettings().getUserAgentString();
        // The useragent_add string is appended after a space, so servers see the WebView's default
        // user agent followed by the app's token.
        mWebView.getSettings().setUserAgentString(userAgent + " " + getString(R.string.useragent_add));
    }

    private class WebViewClientCustom extends WebViewClient{
        /**
         * Every callback below calls this listener, so it must be set before any page loads.
         */
        private OnClientListener mListener;
        private WebView mWebView;
        private Context mContext;

        private WebViewClientCustom() {
        }

        public WebViewClientCustom(Context context) {
            mContext = context;
        }

        public void setOnClientListener(OnClientListener listener){
            mListener = listener;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            Timber.i("onPageStarted - url:" + url);
            mListener.OnPageStarted();
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            Timber.i("onPageFinished - url:" + url);
            mListener.OnPageFinished();
        }

        @Override
        public void onPageCommitVisible( WebView view, String url ) {
            super.onPageCommitVisible(view, url);
            // This fires when the new page first becomes visible, which can come before
            // onPageFinished. The dialog goes away early, and onPageFinished dismisses it again.
            mListener.OnCommitToView();
        }

        @Override
        public void onReceivedError( WebView view, WebResourceRequest request, WebResourceError error ) {
            super.onReceivedError(view, request, error);
            // This overload runs for errors on any resource of the page, not only the main
            // document. A failing image therefore also dismisses the dialog.
            mListener.OnReceivedError();
        }
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler sslErrorHandler, SslError error) {
            Timber.e("SslError: " + error.toString());
            // The load is cancelled before the alert appears. The alert offers only a cancel
            // button, so a page with an invalid certificate is never shown.
            sslErrorHandler.cancel();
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

        //WebView内遷移の場合はfalse
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            String url =request.getUrl().toString();
            Timber.i("OverrideUrlLoading - url:" + url);
            // The type is the URL's last three characters: a URL ending in /doc.pdf gives pdf.
            // Only lowercase pdf or uppercase PDF match, so a mixed-case extension or a trailing
            // query string falls through to the later branches.
            String urlType = url.substring(url.length() - 3);
            Timber.d("OverrideUrlLoading - urlType:" + urlType);

            //pdfファイルを検出
            if (urlType.equals("pdf") || urlType.equals("PDF")) {
                // The PDF opens in the app's PDF viewer, and the WebView does not navigate.
                Intent pdfIntent = new Intent(mContext, ImagePDFViewerActivity.class);
                pdfIntent.putExtra(ImagePDFViewerActivity.URL_PDF, url);
                mContext.startActivity(pdfIntent);
                return true;
            }else if (url.contains("http://line.naver.jp/msg/text/")) {
                Timber.i("OverrideUrlLoading - LINEで送るボタンクリック");
               try {
                   Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                   viewIntent.setData(Uri.parse(url));
                   mContext.startActivity(viewIntent);
                   return true;
               } catch (Exception e) {
                   Timber.e(e,"OverrideUrlLoading - Exception:" + e.getLocalizedMessage());
                   return true;
               }
            }else if (url.startsWith("http:") || url.startsWith("https:")) {
                Timber.i("OverrideUrlLoading - WEBVIEW内部遷移");
                return false;
            }else {
                Timber.i("OverrideUrlLoading - その他外部アプリ起動");
                try {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setData(Uri.parse(url));
                    mContext.startActivity(viewIntent);
                    return true;
                } catch (Exception e) {
                    Timber.e(e,"OverrideUrlLoading - Exception:" + e.getLocalizedMessage());
                    return true;
                }
            }
        }
    }
    //endregion WebView

    //region LoadingProgressDialog
    private void initLoadingProgressDialog() {
        mDialogLoading = new DialogLoadingCustom(getContext());
        mDialogLoading.build().setOnLoadingListener(new DialogLoadingCustom.OnLoadingListener() {
            @Override
            public void OnCancel() {
                // Cancelling stops the page load as well as hiding the dialog. A timeout only
                // hides the dialog and leaves the load running.
                mWebView.stopLoading();
                mDialogLoading.dismiss();
            }
            @Override
            public void OnTimeout() {
                //timeOut
                mDialogLoading.dismiss();
            }
        });
    }

    //endregion LoadingProgressDialog

    public interface OnClientListener{
        /**
         * The four methods map in turn to onPageStarted, onPageCommitVisible, onPageFinished and
         * onReceivedError of WebViewClientCustom.
         */
        void OnPageStarted();
        void OnCommitToView();
        void OnPageFinished();
        void OnReceivedError();
    }
}
