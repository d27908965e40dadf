/*
 * Feeds a list widget from ClsPolls entries using the row_pollsdetail layout, which holds a title
 * and an opening-hours line. "data" entries show the title and a time range and get a 64-pixel
 * minimum height. "menu" entries become bold headers on a tinted background, with the time line
 * hidden and a 32-pixel minimum height, and isEnabled disables them.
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
import jp.or.zensavik.komeiofficial.parts.ClsPolls;
import jp.or.zensavik.komeiofficial.utils.Utils;

public class PollsList_CustomBaseAdapter extends BaseAdapter {

    private ArrayList<ClsPolls> data;
    private Context context;

    public PollsList_CustomBaseAdapter(Context context, AttributeSet attrs, ArrayList<ClsPolls> data) {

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
    public boolean isEnabled(int position) {

        // Only rows whose type equals "menu" are disabled, which keeps the headers from being
        // clicked.
        return !(((ClsPolls)getItem(position)).getType().equals("menu"));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call inflates a fresh row, so the visibility and colours changed for a header never
        // reach a data row.
        LinearLayout inflatedLayout = (LinearLayout) LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.row_pollsdetail, null);

        ClsPolls clsPolls = (ClsPolls)getItem(position);

        if (clsPolls != null) {

            int height = 0;
            FontFitTextView tvName = (FontFitTextView) inflatedLayout.findViewById(R.id.tv_polls_place_name);
            FontFitTextView tvTime = (FontFitTextView) inflatedLayout.findViewById(R.id.tv_polls_invalid_time);

            tvName.setText(clsPolls.getTitle());

            if (clsPolls.getType().equals("data")) {
                // 1．マッチング（データ）
                tvName.setTextColor(Color.BLACK);
                tvName.setTypeface(tvName.getTypeface(), Typeface.NORMAL);

                tvTime.setTextColor(Color.BLACK);
                // Joins the two times with a full-width tilde; for example, begin "9:00" and end
                // "17:00" give "対応時間:9:00～17:00".
                String timeString = "対応時間:" + clsPolls.getBegin_time() + "～" + clsPolls.getEnd_time();
                tvTime.setText(timeString);
                tvTime.setVisibility(View.VISIBLE);
                height = 64;
            }
            else if (clsPolls.getType().equals("menu")){
                // 2．都道府県
                tvName.setTextColor(Color.BLACK);
                tvName.setTypeface(tvName.getTypeface(), Typeface.BOLD);

                tvTime.setVisibility(View.GONE);

                inflatedLayout.setBackgroundColor(Utils.getColorWrapper(context, R.color.colorBackgroundPrefPolling));
                height = 32;
            }

            // Only a minimum is set, so a row may still grow past it; a type other than "data" or
            // "menu" leaves the minimum at 0.
            inflatedLayout.setMinimumHeight(height);

        }

        return inflatedLayout;
    }

}
