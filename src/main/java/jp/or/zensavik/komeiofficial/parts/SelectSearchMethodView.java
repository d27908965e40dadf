/*
 * Inflates the selsearchmethod layout into this RelativeLayout and keeps an integer mode from the
 * constructor. SSMEventListener, called after construction, gives the callback and this view to
 * one EL_SelectSearchMethodView. That listener then handles clicks on both search_point and
 * search_pref.
 */
package jp.or.zensavik.komeiofficial.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.parts.EventListener.EL_SelectSearchMethodView;

public class  SelectSearchMethodView extends RelativeLayout {

	/**
	 * The field defaults to 0, but the constructor always overwrites it. This class never reads it
	 * except through getMode.
	 */
	int mode = 0;

	public SelectSearchMethodView(Context context, AttributeSet attrs, int mode) {
		super(context, attrs);

		this.mode=mode;

		init(context);
	}

	private void init(Context con) {
		LayoutInflater	inflater	= LayoutInflater.from(con.getApplicationContext());

		View			roundView	= inflater.inflate(R.layout.selsearchmethod, null);
		addView(roundView);
	}

	public void SSMEventListener(EL_SelectSearchMethodView.SSMIF eli) {
		EL_SelectSearchMethodView	ellistener	= new EL_SelectSearchMethodView();
		ellistener.init( eli, this );

		//search point button click listener
		View	searchPoint	= findViewById(R.id.search_point);
		searchPoint.setOnClickListener(ellistener);

		//search pref button click listener
		View	searchPref	= findViewById(R.id.search_pref);
		searchPref.setOnClickListener(ellistener);
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
