/*
 * Shows a fixed FAQ page in a WebView, with a close button and a loading dialog. The dialog
 * appears whenever a page starts and is dismissed when the page first becomes visible or when it
 * times out. Cancelling the dialog stops the load. The close button reports to the listener given
 * to setListener and does nothing until one is set.
 */
package jp.or.zensavik.komeiofficial.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.base.BaseFragment;
import jp.or.zensavik.komeiofficial.base.dialog.DialogLoadingCustom;

public class SettingQAFragment extends BaseFragment {

    private View mRootView;
    private View mBtnBack;
    private WebView mWebView;
    private SettingAboutFragment.Listener mListener;
    private DialogLoadingCustom mDialogLoading;

    public interface Listener {
        void OnClose();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_setting_qa, container, false);

        initView();

        return mRootView;
    }

    /**
     * Takes SettingAboutFragment.Listener rather than the Listener declared in this class, so
     * callers must pass that type.
     */
    public void setListener(SettingAboutFragment.Listener listener) {
        mListener = listener;
    }

    private void initView() {

        mBtnBack = mRootView.findViewById(R.id.btn_close);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.OnClose();
                }
            }
        });

        mWebView = mRootView.findViewById(R.id.webview);

        // The dialog is cancelable, and cancelling only stops the WebView load. The timeout
        // dismisses the dialog, so a stalled page does not keep it on screen.
        mDialogLoading = new DialogLoadingCustom(getContext());
        mDialogLoading.setCancelable(true).setOnLoadingListener(
                new DialogLoadingCustom.OnLoadingListener() {
                    @Override
                    public void OnCancel() {
                        mWebView.stopLoading();
                    }

                    @Override
                    public void OnTimeout() {
                        mDialogLoading.dismiss();
                    }
                })
                .build();

        // JavaScript is enabled before loadUrl so that the page's scripts run on the first load.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // The client is installed before loadUrl so that the first page start shows the dialog.
        // With no error callback here, a page that fails before becoming visible leaves dismissal
        // to the timeout.
        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mDialogLoading.show();
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                mDialogLoading.dismiss();
            }
        });

        // The page address is fixed; nothing in this fragment changes it.
        mWebView.loadUrl("https://www.zensavik.or.jp/sp/faqapps.html");
    }

}
