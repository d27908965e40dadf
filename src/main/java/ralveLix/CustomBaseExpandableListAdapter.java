/*
 * Supplies an expandable list with two levels of ClsMenuData_XML entries. Groups are drawn as
 * 32-pixel headers on the nav_bg_active background, and children as 44-pixel rows whose text view
 * carries the entry's URL as its tag. Both levels reuse convertView when one is given and
 * otherwise inflate row_userdata through getGenericView. The children list runs parallel to
 * groups, so the inner list at index i holds the children of group i.
 */
package ralveLix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;

import quaneNor.FontFitTextView;

import java.util.List;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.parts.ClsMenuData_XML;

public class CustomBaseExpandableListAdapter extends BaseExpandableListAdapter {

    private List<ClsMenuData_XML> groups = null;
    /**
     * There must be an inner list for every group index, because getChildrenCount and getChild
     * look up the children by the group's position.
     */
    private List<List<ClsMenuData_XML>> children = null;
    private Context context = null;

    public CustomBaseExpandableListAdapter(Context context,
                                           int[] attrs,
                                           List<ClsMenuData_XML> groups,
                                           List<List<ClsMenuData_XML>> children) {

        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        LinearLayout inflatedLayout = (LinearLayout)(convertView == null?getGenericView():convertView);

        inflatedLayout.setMinimumHeight(44);

        FontFitTextView textView = (FontFitTextView)inflatedLayout.findViewById(R.id.tv_user_Id);
        ClsMenuData_XML child = (ClsMenuData_XML)getChild(groupPosition, childPosition);

        textView.setHeight(44);
        textView.setText(child.getTitle());
        // The URL rides on the view's tag so it can be read back from the row view itself.
        textView.setTag(child.getUrl());

        return inflatedLayout;
    }

    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public int getGroupCount() {
        return groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        LinearLayout inflatedLayout = (LinearLayout)(convertView == null?getGenericView():convertView);

        FontFitTextView textView = (FontFitTextView)inflatedLayout.findViewById(R.id.tv_user_Id);
        textView.setHeight(32);
        textView.setText(((ClsMenuData_XML)getGroup(groupPosition)).getTitle());
        // An empty tag marks a header and overwrites any URL left on a recycled view.
        textView.setTag("");            // タグにも文字列を設定

        inflatedLayout.setBackgroundResource(R.drawable.nav_bg_active);

        return inflatedLayout;
    }

    public boolean hasStableIds() {
        // Ids are plain positions, which shift whenever the lists change, so they are not stable.
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public View getGenericView() {
        return LayoutInflater.from(context).inflate(R.layout.row_userdata, null);
    }

}
