/*
 * Thin fluent wrapper over the platform AlertDialog.Builder themed with the app's DialogStyle.
 * Each setter forwards to the builder and returns this so calls can be chained. show creates and
 * displays a new dialog from the builder in one step.
 */
package jp.or.zensavik.komeiofficial.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import jp.or.zensavik.komeiofficial.R;

public class BaseDialog {

    /**
     * Public, so callers can reach builder options that the wrapper does not forward.
     */
    public AlertDialog.Builder mAlert;

    public BaseDialog(Context context) {
        mAlert = new AlertDialog.Builder(context, R.style.DialogStyle);
    }

    public BaseDialog setTitle(String title) {
        mAlert.setTitle(title);
        return this;
    }

    public BaseDialog setMessage(String message) {
        mAlert.setMessage(message);
        return this;
    }

    public BaseDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        mAlert.setPositiveButton(text,listener);
        return this;
    }

    public BaseDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        mAlert.setNegativeButton(text,listener);
        return this;
    }

    public BaseDialog setCancelable(boolean cancelable) {
        mAlert.setCancelable(cancelable);
        return this;
    }

    public void show() {
        mAlert.show();
    }
}
