/*
 * Inflates the map_showpollsroot layout into this RelativeLayout. SMPREventListener creates an
 * EL_ShowMap_PollsRootView and initializes it with the callback and this view. The method itself
 * registers no listener on any child view.
 */
package jp.or.zensavik.komeiofficial.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.parts.EventListener.EL_ShowMap_PollsRootView;

public class ShowMap_PollsRootView extends RelativeLayout {
	
	public ShowMap_PollsRootView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}
	
	private void init(Context con) {
		LayoutInflater	inflater	= LayoutInflater.from(con.getApplicationContext());
		
		View			roundView	= inflater.inflate(R.layout.map_showpollsroot, null);
		addView(roundView);
	}
	
	public void SMPREventListener(EL_ShowMap_PollsRootView.SMPRIF eli) {
		EL_ShowMap_PollsRootView	ellistener	= new EL_ShowMap_PollsRootView();
		ellistener.init( eli, this );

	}
	
}
