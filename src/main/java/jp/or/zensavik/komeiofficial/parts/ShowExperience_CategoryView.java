/*
 * Inflates the experience_category layout and sends clicks on its category cells to one callback.
 * SECEventListener, called after construction, builds one EL_ShowExperience_CategoryView from the
 * callback and this view. It attaches that listener to the cells row1_1 through row10_3, which are
 * ten rows of three.
 */
package jp.or.zensavik.komeiofficial.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.parts.EventListener.EL_ShowExperience_CategoryView;

/**
 * ファイル名
 * ShowExperience_CategoryView
 * <pre>
 * 処理概要
 * カテゴリに飛ぶボタンをクリックリスナに登録する。
 * </pre>
 */
public class ShowExperience_CategoryView extends RelativeLayout {

	public ShowExperience_CategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private void init(Context con) {
		LayoutInflater	inflater	= LayoutInflater.from(con.getApplicationContext());

		//ViewをViewGroupに追加
		View			roundView	= inflater.inflate(R.layout.experience_category, null);
		addView(roundView);
	}

	public void SECEventListener(EL_ShowExperience_CategoryView.SECIF eli) {
		EL_ShowExperience_CategoryView ellistener	= new EL_ShowExperience_CategoryView();
		ellistener.init( eli, this );

		//各カテゴリにクリックリスナをセットする
		int layoutIds[] = {R.id.row1_1, R.id.row1_2, R.id.row1_3, R.id.row2_1, R.id.row2_2, R.id.row2_3, R.id.row3_1, R.id.row3_2, R.id.row3_3, R.id.row4_1, R.id.row4_2, R.id.row4_3, R.id.row5_1, R.id.row5_2, R.id.row5_3};
		for(int i=0; i<layoutIds.length; i++) {
			// Each cell must be a RelativeLayout, or the cast throws ClassCastException. An id
			// missing from the layout gives null, and setOnClickListener then throws
			// NullPointerException.
			RelativeLayout l = (RelativeLayout)findViewById(layoutIds[i]);
			l.setOnClickListener(ellistener);
		}
		// The array is reused for rows 6 to 10, adding 15 cells for 30 in all.
		layoutIds = new int[]{R.id.row6_1, R.id.row6_2, R.id.row6_3, R.id.row7_1, R.id.row7_2, R.id.row7_3, R.id.row8_1, R.id.row8_2, R.id.row8_3, R.id.row9_1, R.id.row9_2, R.id.row9_3, R.id.row10_1, R.id.row10_2, R.id.row10_3};
		for(int i=0; i<layoutIds.length; i++) {
			RelativeLayout l = (RelativeLayout)findViewById(layoutIds[i]);
			l.setOnClickListener(ellistener);
		}
	}
}
