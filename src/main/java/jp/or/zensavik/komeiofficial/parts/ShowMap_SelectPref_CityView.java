/*
 * Inflates the map_showselectprefcity layout into this RelativeLayout. SMSPCEventListener creates
 * an EL_ShowMap_SelectPref_CityView and initializes it with the callback and this view. The method
 * itself attaches no listener to any child view of the layout.
 */
package jp.or.zensavik.komeiofficial.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.parts.EventListener.EL_ShowMap_SelectPref_CityView;

public class ShowMap_SelectPref_CityView extends RelativeLayout {

	public ShowMap_SelectPref_CityView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private void init(Context con) {
		LayoutInflater	inflater	= LayoutInflater.from(con.getApplicationContext());

		View			roundView	= inflater.inflate(R.layout.map_showselectprefcity, null);
		addView(roundView);
	}

	public void SMSPCEventListener(EL_ShowMap_SelectPref_CityView.SMSPCIF eli) {
		EL_ShowMap_SelectPref_CityView	ellistener	= new EL_ShowMap_SelectPref_CityView();
		ellistener.init( eli, this );
	}
}
