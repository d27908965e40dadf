/*
 * Feeds a list widget from a list of ClsPolls_group_city entries and draws each one as a row from
 * the row_userdata layout. Entries whose type is "menu" become bold section headers on a tinted
 * background and are disabled, while "data" entries are plain selectable rows on white. getCount,
 * getItem and isEnabled all index the same list that was passed to the constructor.
 */
package ralveLix;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import quaneNor.FontFitTextView;

import java.util.ArrayList;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.parts.ClsPolls_group_city;
import jp.or.zensavik.komeiofficial.utils.Utils;

public class CustomBaseAdapter extends BaseAdapter {

    /**
     * Held by reference, and positions index straight into it, so every position must be below its
     * size.
     */
    private ArrayList<ClsPolls_group_city> data;
    private Context context;

    public CustomBaseAdapter(Context context, AttributeSet attrs, ArrayList<ClsPolls_group_city> data) {

        this.context = context;

        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position){

        // Header rows report themselves disabled so the list won't let them be clicked or
        // selected; only the exact string "menu" counts as a header.
        return !(((ClsPolls_group_city)getItem(position)).getType().equals("menu"));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on each call instead of reusing convertView, so colours and
        // typefaces set for one row never carry over to another.
        LinearLayout inflatedLayout = (LinearLayout) LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.row_userdata, null);

        ClsPolls_group_city groupdata = (ClsPolls_group_city)getItem(position);

        if (groupdata != null) {

            // Stays 0 when the type is neither "data" nor "menu", which collapses the text to zero
            // height; otherwise it is a raw pixel value, 44 for data rows and 32 for headers.
            int height = 0;
            FontFitTextView textView = (FontFitTextView)inflatedLayout.findViewById(R.id.tv_user_Id);

            textView.setText(groupdata.getName());

            if (groupdata.getType().equals("data")) {
                // 1．マッチング（データ）
                textView.setTextColor(Color.BLACK);
                textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
                inflatedLayout.setBackgroundColor(Color.WHITE);
                height = 44;
            }
            else if (groupdata.getType().equals("menu")){
                // 2．都道府県
                textView.setTextColor(Color.BLACK);
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                inflatedLayout.setBackgroundColor(Utils.getColorWrapper(context, R.color.colorBackgroundPrefPolling));
                height = 32;
            }

            textView.setHeight(height);
            inflatedLayout.setMinimumHeight(height);

        }

        return inflatedLayout;
    }

}
