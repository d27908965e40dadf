/*
 * Toolbar view that inflates its layout as a child, sends clicks on its five buttons to one
 * EL_ToolBar listener, and offers setters that set the title or show and hide those buttons. Child
 * views are looked up by id on each call rather than kept in fields. Hiding uses INVISIBLE, so
 * hidden buttons keep their space and the other items do not shift.
 */
package jp.or.zensavik.komeiofficial.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import quaneNor.FontFitTextView;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.parts.EventListener.EL_ToolBar;

import timber.log.Timber;

public class SpeechToolbarCustom extends RelativeLayout {

    public SpeechToolbarCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        // With a null parent, the layout root's layout_ attributes are dropped, and addView gives
        // it this RelativeLayout's default wrap-content params.
        addView(LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.layout_toolbar_speech_custom, null));

    }


    public void setBtnStatus(WebView mWebView, String mNowPage) {
        Timber.i("check - setBtnStatus");
    }

    public void setHeaderTitle(String title) {
        Timber.i("check - setHeaderTitle");
        FontFitTextView vTitle = findViewById(R.id.h_title);
        vTitle.setText(title);
    }

    // activityイベントリスナーを登録させる
    public void TBEventListener(EL_ToolBar.ToolBarIF tbif) {
        // Each call builds a new listener and sets it on all five buttons, replacing any earlier
        // one, so clicks go to the latest ToolBarIF.
        EL_ToolBar toolBarListener = new EL_ToolBar();
        toolBarListener.init(tbif);

        findViewById(R.id.h_showmenu).setOnClickListener(toolBarListener);
        findViewById(R.id.h_item).setOnClickListener(toolBarListener);
        findViewById(R.id.h_goback).setOnClickListener(toolBarListener);
        findViewById(R.id.h_showlist).setOnClickListener(toolBarListener);
        findViewById(R.id.h_viewrotate).setOnClickListener(toolBarListener);
    }

    /**
     * メニューボタンを表示/非表示する
     */
    public void showGoBackButton(boolean show) {
        ImageView vMenu = findViewById(R.id.h_showmenu);
        ImageView vGoBack = findViewById(R.id.h_goback);
        // true shows go-back and hides the menu button, and false does the reverse, so exactly one
        // of the two is visible afterwards.
        if (show) {
            vGoBack.setVisibility(View.VISIBLE);
            vMenu.setVisibility(View.INVISIBLE);
        } else {
            vGoBack.setVisibility(View.INVISIBLE);
            vMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 戻るボタンを表示/非表示する
     */
    public void showBack(boolean showback) {
        ImageView vMenu = findViewById(R.id.h_showmenu);
        ImageView vGoBack = findViewById(R.id.h_goback);
        // Unlike showGoBackButton, false here hides both the menu and go-back buttons.
        if (showback) {
            vGoBack.setVisibility(View.VISIBLE);
            vMenu.setVisibility(View.INVISIBLE);
        } else {
            vGoBack.setVisibility(View.INVISIBLE);
            vMenu.setVisibility(View.INVISIBLE);
        }
    }

    // 項目ボタンを表示する
    public void showButton(boolean show) {
        ImageView vItem = findViewById(R.id.h_item);
        // INVISIBLE rather than GONE keeps the item's space in the toolbar.
        if (show) {
            vItem.setVisibility(View.VISIBLE);
        } else {
            vItem.setVisibility(View.INVISIBLE);
        }
    }


    public void showListButton(boolean showlist) {
        ImageView vList = findViewById(R.id.h_showlist);
        // The button sits in its own frame, so the frame is shown or hidden.
        ((View) vList.getParent()).setVisibility(showlist ? View.VISIBLE : View.INVISIBLE);
    }

    // 画面回転
    public void showViewRotateButton(boolean showrotate) {
        ImageView vRotate = findViewById(R.id.h_viewrotate);
        if (showrotate) {
            vRotate.setVisibility(View.VISIBLE);
        } else {
            vRotate.setVisibility(View.INVISIBLE);
        }
    }
}
