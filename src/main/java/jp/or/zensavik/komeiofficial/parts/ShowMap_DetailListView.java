/*
 * Inflates the map_showpollslistdetail layout and keeps its tb_pollslistdetail toggle in mSwitch,
 * starting unchecked. SMSPCEventListener gives the callback and this view to an
 * EL_ShowMap_DetailListView, which receives the toggle's checked changes. changeTBImage_list sets
 * the toggle background to tb_image_2 when checked and to tb_image_1 when not.
 */
package jp.or.zensavik.komeiofficial.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.parts.EventListener.EL_ShowMap_DetailListView;

public class ShowMap_DetailListView extends RelativeLayout {

	ToggleButton mSwitch;

	public ShowMap_DetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private void init(Context con) {
		LayoutInflater	inflater	= LayoutInflater.from(con.getApplicationContext());

		View			roundView	= inflater.inflate(R.layout.map_showpollslistdetail, null);
		addView(roundView);

		mSwitch = (ToggleButton) findViewById(R.id.tb_pollslistdetail);
		// This runs before any change listener is attached, so setting the initial state notifies
		// nobody.
		mSwitch.setChecked(false);

	}

	public void SMSPCEventListener(EL_ShowMap_DetailListView.SMDLIF eli) {
		EL_ShowMap_DetailListView	ellistener	= new EL_ShowMap_DetailListView();
		ellistener.init( eli, this );

		//ToggleButton click listener
		mSwitch.setOnCheckedChangeListener(ellistener);

	}

	public void changeTBImage_list(boolean checked) {
		if (checked) {
			mSwitch.setBackgroundResource(R.drawable.tb_image_2);
		} else {
			mSwitch.setBackgroundResource(R.drawable.tb_image_1);
		}
	}
}
