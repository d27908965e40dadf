/*
 * Inflates the toolmenuview layout into this RelativeLayout as a menu with Facebook, push and
 * cancel buttons. The two toggle buttons are labelled from constructor flags. When isFB is true
 * the Facebook button reads logout, otherwise login. When isPush is true the push button reads
 * off, otherwise on. OnOPEventListener must be called after construction to wire events. It uses
 * one EL_OutputMenuView for touches on the whole view and for clicks on all three buttons.
 */
package jp.or.zensavik.komeiofficial.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.parts.EventListener.EL_OutputMenuView;

public class OutputMenuView extends RelativeLayout {

	public OutputMenuView(Context context, AttributeSet attrs, boolean isFB, boolean isPush) {
		super(context, attrs);

		init(context, isFB, isPush);
	}

	private void init(Context con, boolean isFB, boolean isPush) {
		LayoutInflater	inflater	= LayoutInflater.from(con.getApplicationContext());

		View			roundView	= inflater.inflate(R.layout.toolmenuview, null);
		addView(roundView);

		// findViewById searches this view's children, so these lookups only find the buttons
		// because addView ran first.
		Button btnLoginFb = (Button)findViewById( R.id.btn_login_fb );
		if(isFB)
		{
			btnLoginFb.setText( R.string.logout_fb );
		}
		else
		{
			btnLoginFb.setText( R.string.login_fb );
		}

		Button btnPushAlert = (Button)findViewById( R.id.btn_push_alert );
		if(isPush)
		{
			btnPushAlert.setText( R.string.push_off );
		}
		else
		{
			btnPushAlert.setText( R.string.push_on );
		}
	}

	public void OnOPEventListener(EL_OutputMenuView.OutputEventIF eli) {
		Button			btnLoginFb	= (Button)findViewById( R.id.btn_login_fb );
		Button			btnPushAlert	= (Button)findViewById( R.id.btn_push_alert );
		Button			btnCancel	= (Button)findViewById( R.id.btn_cancel );
		EL_OutputMenuView	ellistener	= new EL_OutputMenuView();
		ellistener.init( eli, this );

		//view touch listener
		setOnTouchListener(ellistener);

		//facebook button click listener
		btnLoginFb.setOnClickListener(ellistener);

		//push button click listener
		btnPushAlert.setOnClickListener(ellistener);

		//cancel button click listener
		btnCancel.setOnClickListener(ellistener);
	}
}
