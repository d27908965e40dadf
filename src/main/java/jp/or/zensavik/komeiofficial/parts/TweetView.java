package jp.or.zensavik.komeiofficial.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Tweet panel named by EL_TweetView. Nothing creates it yet.
 */
public class TweetView extends RelativeLayout {

	public TweetView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
