/*
 * Shrinks this text view's font after every layout until the whole text, measured on one line,
 * fits the width inside the padding, stopping at a floor of 6 pixels.
 */
package jp.or.zensavik.komeiofficial.base.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

public class AutoFitTextView extends AppCompatTextView {

    /**
     * Pixels, because resize() applies the size with COMPLEX_UNIT_PX.
     */
    private static final float MIN_TEXT_SIZE = 6;

    public AutoFitTextView(Context context) {
        super(context);
    }

    public AutoFitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        resize();
    }

    private void resize() {
        // Measuring happens on a copy, so trial sizes never touch the view's own paint.
        Paint paint = new Paint(getPaint());
        int widthAvailable = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        float sizeTextFit = getTextSize();
        paint.setTextSize(sizeTextFit);
        float sizeTextWidth = paint.measureText(getText().toString());
        // Steps down 1 pixel at a time from the current size. The size only ever shrinks, so
        // shorter text later does not grow back.
        while(widthAvailable < sizeTextWidth) {
            if(MIN_TEXT_SIZE >= sizeTextFit) {
                sizeTextFit = MIN_TEXT_SIZE;
                break;
            }
            sizeTextFit--;
            paint.setTextSize(sizeTextFit);
            sizeTextWidth = paint.measureText(getText().toString());
        }
        // Applying the size can trigger another layout and so another resize(). That pass measures
        // from the new size.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeTextFit);
    }
}
