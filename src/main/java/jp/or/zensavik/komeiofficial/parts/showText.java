package jp.or.zensavik.komeiofficial.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.parts.EventListener.EL_ShowText;

/**
 * Panel that shows one text in full over the content. Its close button reaches the caller through
 * EL_ShowText.
 */
public class showText extends RelativeLayout {

	public showText(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private void init(Context con) {
		LayoutInflater inflater = LayoutInflater.from(con);
		View roundView = inflater.inflate(R.layout.showtext, null);
		// The panel covers the whole content area, so views under it take no touches.
		addView(roundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setText(String text) {
		TextView tv = (TextView)findViewById(R.id.txt_showtext);
		tv.setText(text);
	}

	public void showTextEventListener(EL_ShowText.ShowTextIF eli) {
		EL_ShowText ellistener = new EL_ShowText();
		ellistener.init( eli, this );

		View button = findViewById(R.id.btn_close_showtext);
		button.setOnClickListener(ellistener);
	}
}
