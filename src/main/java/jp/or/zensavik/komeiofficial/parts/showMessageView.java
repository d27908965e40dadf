package jp.or.zensavik.komeiofficial.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.parts.EventListener.EL_ShowMessage;

/**
 * Message window shown over the experience screen the first time it opens. Its close button
 * reaches the caller through EL_ShowMessage.
 */
public class showMessageView extends RelativeLayout {

	public showMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private void init(Context con) {
		LayoutInflater inflater = LayoutInflater.from(con);
		View roundView = inflater.inflate(R.layout.showmessage, null);
		// The window covers the whole content area, so views under it take no touches.
		addView(roundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void showMessageEventListener(EL_ShowMessage.ShowMessageIF eli) {
		EL_ShowMessage ellistener = new EL_ShowMessage();
		ellistener.init( eli, this );

		View button = findViewById(R.id.btn_close_showmessage);
		button.setOnClickListener(ellistener);
	}
}
