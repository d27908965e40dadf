/*
 * Shrinks a TextView's text after every layout until the single-line text width fits the view's
 * inner width. It steps down one pixel at a time and stops at MIN_TEXT_SIZE.
 */
package quaneNor;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FontFitTextView extends TextView {

  private static final float MIN_TEXT_SIZE = 10;

  public FontFitTextView(Context context) {
    super(context);
    return;
  }

  public FontFitTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    return;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    resize();

    return;
  }

  /* テキストがビューの幅に収まるまで文字サイズを縮める */
  private void resize() {
    // Trial sizes are measured on a copy of the paint, so the view itself changes only at the
    // final setTextSize.
    Paint paint = new Paint(getPaint());
    int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
    float textSize = getTextSize();

    paint.setTextSize(textSize);
    float measuredTextWidth = paint.measureText(getText().toString());

    // Example: with width 100 and text measuring 120 at 20px, the loop tries 19px, 18px and so on
    // until the text measures at most 100 or the size reaches 10. If the width is zero or less,
    // the loop runs all the way down to the floor.
    while (width < measuredTextWidth) {

      // A size already below 10 that still doesn't fit is raised to MIN_TEXT_SIZE here.
      if (MIN_TEXT_SIZE >= textSize) {
        // テキストサイズの下限に達した
        textSize = MIN_TEXT_SIZE;
        break;
      }

      textSize--;
      paint.setTextSize(textSize);
      measuredTextWidth = paint.measureText(getText().toString());
    }

    // getTextSize reports pixels, so the result is applied in COMPLEX_UNIT_PX. This line runs even
    // when no shrinking happened.
    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

    return;
  }

}
