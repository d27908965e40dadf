// Stand-in for the iOS-style ActionSheet: a bottom AlertDialog with a title, the items and a cancel button.
package android.actionsheet.demo.com.khoiron.actionsheetiosforandroid;

import android.actionsheet.demo.com.khoiron.actionsheetiosforandroid.Interface.ActionSheetCallBack;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ActionSheet {
    private final Context context;
    private final ArrayList<String> data;
    private String title;
    private String cancelTitle;
    private Integer colorTitleCancel;
    private Integer colorData;
    private Integer colorSelected;

    public ActionSheet(Context context, ArrayList<String> data) {
        this.context = context;
        this.data = data;
    }

    public ActionSheet setTitle(String title) {
        this.title = title;
        return this;
    }

    public ActionSheet setCancelTitle(String cancelTitle) {
        this.cancelTitle = cancelTitle;
        return this;
    }

    public ActionSheet setColorTitleCancel(int color) {
        this.colorTitleCancel = color;
        return this;
    }

    public ActionSheet setColorData(int color) {
        this.colorData = color;
        return this;
    }

    public ActionSheet setColorSelected(int color) {
        this.colorSelected = color;
        return this;
    }

    /**
     * Shows the sheet. Choosing an item closes it and calls callBack.data(item, position); cancel
     * only closes it.
     */
    public void create(final ActionSheetCallBack callBack) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                if (colorData != null) {
                    int selected = colorSelected != null ? colorSelected : colorData;
                    view.setTextColor(new ColorStateList(
                            new int[][]{{android.R.attr.state_pressed}, {}},
                            new int[]{selected, colorData}));
                }
                return view;
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.data(data.get(which), which);
                    }
                })
                .setNegativeButton(cancelTitle != null ? cancelTitle : context.getString(android.R.string.cancel), null)
                .create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
        if (colorTitleCancel != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(colorTitleCancel);
        }
    }
}
