package jp.or.zensavik.komeiofficial.helper.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard.
 */
public class KeyboardHelper {

    /**
     * No instances; static methods only.
     */
    private KeyboardHelper() {
    }

    /**
     * Hides the keyboard of the activity's window, whichever view has focus. A null activity (a
     * fragment that is not attached) does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
