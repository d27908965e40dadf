/*
 * Inflates the experience_detail layout into this RelativeLayout. SECDEventListener, called after
 * construction, gives the callback and this view to a new EL_ShowExperience_DetailView. It
 * registers that listener for touches, not clicks, on the rl_ex_detail_base area.
 */
package jp.or.zensavik.komeiofficial.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.parts.EventListener.EL_ShowExperience_DetailView;

/**
 * ファイル名
 * ShowExperience_DetailView
 * <pre>
 * 処理概要
 * 選択したカテゴリの実績が詳細表示されている。
 * </pre>
 */
public class ShowExperience_DetailView extends RelativeLayout {

	public ShowExperience_DetailView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private void init(Context con) {
		LayoutInflater	inflater	= LayoutInflater.from(con.getApplicationContext());
		View			roundView	= inflater.inflate(R.layout.experience_detail, null);
		addView(roundView);
	}

	public void SECDEventListener(EL_ShowExperience_DetailView.SECDIF eli) {
		EL_ShowExperience_DetailView ellistener	= new EL_ShowExperience_DetailView();
		ellistener.init( eli, this );
		// The cast requires rl_ex_detail_base to be a RelativeLayout in that layout.
		RelativeLayout v = (RelativeLayout)findViewById(R.id.rl_ex_detail_base);
		v.setOnTouchListener(ellistener);
	}
}
