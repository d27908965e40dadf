/*
 * Inflates the map_showselectpref2 layout into this RelativeLayout. SMSP2EventListener creates an
 * EL_ShowMap_SelectPrefView2 and initializes it with the callback and this view. The method itself
 * registers no listener on any child view.
 */
package jp.or.zensavik.komeiofficial.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.parts.EventListener.EL_ShowMap_SelectPrefView2;

public class ShowMap_SelectPrefView2 extends RelativeLayout {

	public ShowMap_SelectPrefView2(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private void init(Context con) {
		LayoutInflater	inflater	= LayoutInflater.from(con.getApplicationContext());

		View			roundView	= inflater.inflate(R.layout.map_showselectpref2, null);
		addView(roundView);
	}

	public void SMSP2EventListener(EL_ShowMap_SelectPrefView2.SMSP2IF eli) {
		EL_ShowMap_SelectPrefView2	ellistener	= new EL_ShowMap_SelectPrefView2();
		ellistener.init( eli, this );

	}
}
