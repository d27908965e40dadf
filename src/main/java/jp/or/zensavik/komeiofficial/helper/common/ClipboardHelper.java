/*
 * Copies text to the system clipboard and makes a TextView copyable by long press. A long press
 * shows a small popup, and its copy button places the view's trimmed text on the clipboard and
 * shows a toast. The popup path reuses the two-argument copy, which labels the clip with the app
 * name.
 */
package jp.or.zensavik.komeiofficial.helper.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import jp.or.zensavik.komeiofficial.R;

public class ClipboardHelper {
    /**
     * label is the description of the clip shown by the system, not its content.
     */
    public static void copyToClipboard(final Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(label, text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Same as the labeled overload, but uses the app name string resource as the label.
     */
    public static void copyToClipboard(final Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(context.getString(R.string.app_name), text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Replaces any long-click listener already on the view. The text is read when the copy button
     * is tapped, not when the popup opens, so changes made to the TextView in between are what
     * gets copied.
     */
    public static void makeTextViewCopyable(final Context context, final TextView textView) {
        textView.setLongClickable(true);
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Returning false leaves the long press unconsumed, so other handling of the press
                // can still run.
                if (mLayoutInflater == null) return false;

                View popupView = mLayoutInflater.inflate(R.layout.popup_window_copy, null);
                final PopupWindow mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mPopupWindow.setElevation(5.0f);
                mPopupWindow.setOutsideTouchable(true);
                // Making the popup focusable and outside-touchable lets a tap outside it, or the
                // back key, dismiss it.
                mPopupWindow.setFocusable(true);
                mPopupWindow.showAsDropDown(textView);

                View btn_copy = popupView.findViewById(R.id.btn_copy);
                btn_copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The popup is dismissed before copying, so it is gone by the time the
                        // toast appears.
                        mPopupWindow.dismiss();
                        ClipboardHelper.copyToClipboard(context, textView.getText().toString().trim());
                        Toast.makeText(context, context.getResources().getString(R.string.toast_copied), Toast.LENGTH_SHORT).show();
                    }
                });
                return true;
            }
        });
    }
}
