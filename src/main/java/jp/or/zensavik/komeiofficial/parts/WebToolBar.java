package jp.or.zensavik.komeiofficial.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Browser toolbar named by EL_WebToolBar. Nothing creates it yet.
 */
public class WebToolBar extends RelativeLayout {

	public WebToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
