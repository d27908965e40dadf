package jp.or.zensavik.komeiofficial.utils.customs;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of star marks showing a candidate's emphasis.
 */
public class CandidateStarView extends LinearLayout {
    private static final String STAR = "\u2605";

    public CandidateStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces the stars shown with count stars. Each star is as high as the dimension resource
     * dimenResId and coloured with the colour resource colorResId. A count of 0 shows none.
     */
    public void setStarFromResource(int count, int dimenResId, int colorResId) {
        removeAllViews();
        float size = getResources().getDimension(dimenResId);
        int color = ContextCompat.getColor(getContext(), colorResId);
        for (int i = 0; i < count; i++) {
            TextView star = new TextView(getContext());
            star.setText(STAR);
            star.setTextColor(color);
            star.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            star.setIncludeFontPadding(false);
            addView(star);
        }
    }
}
