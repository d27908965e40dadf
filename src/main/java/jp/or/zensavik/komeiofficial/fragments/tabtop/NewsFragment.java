/*
 * Hosts a fixed news page in a WebView with back, forward and reload buttons, pull-to-refresh and
 * a loading dialog. The private WebViewClient subclass receives the page events and forwards them
 * to a listener built in initWebView, which shows the dialog when a page starts, hides it on
 * commit, finish or error, and updates the navigation buttons. Link taps go through
 * shouldOverrideUrlLoading, which sends PDF links to a viewer activity, keeps http and https pages
 * inside the WebView and hands other URLs to outside apps through an ACTION_VIEW intent.
 */
package jp.or.zensavik.komeiofficial.fragments.tabtop;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.List;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.activities.ImagePDFViewerActivity;
import jp.or.zensavik.komeiofficial.base.dialog.DialogLoadingCustom;
import jp.or.zensavik.komeiofficial.fragments.WebViewFragment;
import jp.or.zensavik.komeiofficial.models.MenuCategoryModel;

public class NewsFragment extends Fragment {

    private static final String TAG = "WebView";

    private static final String URL_NEWS = "https://www.news.example/news/";
    /**
     * Created in initLoadingProgressDialog, which runs before initWebView, so every page callback
     * that shows or dismisses it finds it already set.
     */
    private DialogLoadingCustom mDialogLoading;
    private View mRootView;
    private WebView mWebView;

    private ImageView mBtnBackPage;
    private ImageView mBtnNextPage;
    private ImageView mBtnReloadPage;

    private SwipeRefreshLayout mSwipeRefresh;

    private List<MenuCategoryModel> mMenuCategoryList = new ArrayList<MenuCategoryModel> ();

    /**
     * Stored by setListener; nothing in this file calls OnClose on it.
     */
    private Listener mListener;

    // -----------------------------------------------------------------------//
    // Public Method
    // -----------------------------------------------------------------------//
    public interface Listener {
        void OnClose();
    }

    public void setListener(Listener l) {
        mListener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        mRootView = inflater.inflate(R.layout.fragment_news, container, false);
        initView();

        return mRootView;
    }

    public void initView() {
        mWebView = mRootView.findViewById(R.id.news_webview);
        mBtnBackPage = mRootView.findViewById(R.id.news_btn_back);
        mBtnNextPage = mRootView.findViewById(R.id.news_btn_next);
        mBtnReloadPage = mRootView.findViewById(R.id._news_btn_reload);
        mSwipeRefresh = mRootView.findViewById(R.id.news_swipeRefreshLayout);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the swipe spinner at once, so the loading dialog shown by the page-started
                // callback is the only progress indicator during the reload.
                mSwipeRefresh.setRefreshing(false);
                mWebView.reload();
            }
        });

        // The dialog must exist before initWebView, because the client's callbacks call show and
        // dismiss on it.
        initLoadingProgressDialog();
        initWebView();

        // Loaded only after initWebView has set the custom client, so the first page also raises
        // the start, commit and finish events.
        mWebView.loadUrl(URL_NEWS);
        mBtnBackPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackPage();
            }
        });
        mBtnNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goForwardPage();
            }
        });
        mBtnReloadPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadPage();
            }
        });
    }

    // -----------------------------------------------------------------------//
    // Private Method
    // -----------------------------------------------------------------------//
    private void goBackPage() {
        mWebView.goBack();
    }

    private void goForwardPage() {
        mWebView.goForward();
    }

    private void reloadPage() {
        mWebView.reload();
    }

    private void initLoadingProgressDialog() {
        mDialogLoading = new DialogLoadingCustom(getContext());
        mDialogLoading.build().setOnLoadingListener(new DialogLoadingCustom.OnLoadingListener() {
            @Override
            public void OnTimeout() {
                // On timeout only the dialog closes and the page keeps loading; OnCancel below
                // also stops the load.
                mDialogLoading.dismiss();
            }

            @Override
            public void OnCancel() {
                mWebView.stopLoading();
                mDialogLoading.dismiss();
            }
        });
    }

    private void initWebView() {
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden; wide viewport with
        // overview mode lays the page out at its own viewport width and zooms out to fit the
        // screen.
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        WebViewClientCustom webViewClient = new WebViewClientCustom(getContext());
        webViewClient.setOnClientListener(new WebViewFragment.OnClientListener() {
            @Override
            public void OnPageStarted() {
                Log.i("Dev ", "OnPageStarted");
                mDialogLoading.show();
            }

            @Override
            public void OnCommitToView() {
                mDialogLoading.dismiss();
                // Back and forward history is only settled once the new page is committed, so
                // visibility is checked here; INVISIBLE keeps the buttons' layout space, so the
                // bar does not shift.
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
        // An empty WebChromeClient takes the default behaviour for JavaScript dialogs and similar
        // page requests.
        mWebView.setWebChromeClient(new WebChromeClient() {});

        mWebView.setWebViewClient(webViewClient);
        String userAgent = mWebView.getSettings().getUserAgentString();
        // Keeps the WebView's default agent string and adds the text from the useragent_add
        // resource after a space, so the server still sees the normal browser string.
        mWebView.getSettings().setUserAgentString(userAgent + " " + getString(R.string.useragent_add));
    }


    // ------------------------------------------------------------------------------------------ //
    // Class Private WebViewClient
    // ------------------------------------------------------------------------------------------ //
    private class WebViewClientCustom extends WebViewClient {

        private Context mContext;
        private WebViewFragment.OnClientListener mListener;
        private WebView mWebView;

        private WebViewClientCustom() {
        }

        /**
         * Only this constructor sets mContext, which the SSL dialog and every startActivity call
         * below need.
         */
        public WebViewClientCustom(Context context) {
            mContext = context;
        }

        public void setOnClientListener(WebViewFragment.OnClientListener listener) {
            mListener = listener;
        }

        @Override
        @SuppressLint("SimpleDateFormat")
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("onPageStarted", "url:" + url);
            mListener.OnPageStarted();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i("onPageFinished", "url:" + url);
            mListener.OnPageFinished();
        }

        @Override
        public void onPageCommitVisible(WebView webView, String url) {
            // Fires when the new page's content first becomes visible, which is usually before
            // onPageFinished, so the dialog can close early.
            super.onPageCommitVisible(webView, url);
            mListener.OnCommitToView();
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            // Called for errors on the main page and also on its subresources, so one failed image
            // or script also closes the loading dialog.
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            mListener.OnReceivedError();
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            Log.e("SslError", error.toString());
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(R.string.notification_error_ssl_cert_invalid);
            builder.setNegativeButton(mContext.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            boolean result;
            String url = request.getUrl().toString();
            Log.i("OverrideUrlLoading", "url:" + url);
            String urlType = url.substring(url.length() - 3);
            Log.d("OverrideUrlLoading", "urlType:" + urlType);
            if (urlType.equals("pdf") || urlType.equals("PDF")) {
                Intent intent = new Intent(mContext, ImagePDFViewerActivity.class);
                intent.putExtra(ImagePDFViewerActivity.URL_PDF, url);
                // Started on the fragment's context, so the viewer opens as a new activity and the
                // WebView stays on the current page.
                mContext.startActivity(intent);
                result = true;
            } else if (url.contains("http://line.naver.jp/msg/text/")) {
                    Log.i("OverrideUrlLoading", "LINEで送るボタンクリック");
                    try {
                        Intent intent;
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        mContext.startActivity(intent);
                        result = true;
                    } catch (Exception e) {
                        Log.e("OverrideUrlLoading", "Exception:" + e.getLocalizedMessage());
                        // Returns true even when no app can take the intent, so the WebView never
                        // tries to load this URL itself.
                        result = true;
                    }

            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                Log.i("OverrideUrlLoading", "WEBVIEW内部遷移");
                result = false;

            } else {
                Log.i("OverrideUrlLoading", "その他外部アプリ起動");
                try {
                    Intent intent;
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                    result = true;
                } catch (Exception e) {
                    Log.e("OverrideUrlLoading", "Exception:" + e.getLocalizedMessage());
                    result = true;
                }
            }
            return result;
        }
    }


}
