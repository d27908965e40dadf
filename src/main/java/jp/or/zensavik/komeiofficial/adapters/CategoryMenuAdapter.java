/*
 * Feeds an expandable list from menu categories: each category is a group and its menu entries are
 * its children. The adapter keeps its own list of categories, filled in the constructor and
 * refilled by updateData. Header and item rows reuse convertView when one is given, so only their
 * text and style are set again.
 */
package jp.or.zensavik.komeiofficial.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.models.MenuCategoryModel;
import jp.or.zensavik.komeiofficial.models.MenuModel;

public class CategoryMenuAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * The caller's elements are copied into this list, so later changes to the caller's list
     * object are not seen; the category objects themselves are shared.
     */
    private List<MenuCategoryModel> mCategoryList = new ArrayList<>();

    public CategoryMenuAdapter(Context mContext, List<MenuCategoryModel> listCategory) {
        this.mContext = mContext;
        mCategoryList.addAll(listCategory);
    }

    /**
     * Clears and refills in place without calling notifyDataSetChanged, so the widget shows the
     * new data only after that is called.
     */
    public void updateData(List<MenuCategoryModel> listCategory){
        mCategoryList.clear();
        mCategoryList.addAll(listCategory);
    }

    @Override
    public int getGroupCount() {
        return this.mCategoryList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are the category's menu list; getMenu must return a non-null list for every
        // group.
        return this.mCategoryList.get(groupPosition).getMenu().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.mCategoryList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.mCategoryList.get(groupPosition).getMenu().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which matches hasStableIds returning false: an id says nothing
        // once updateData changes the order.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = ((MenuCategoryModel) getGroup(groupPosition)).getCategory();
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent; when a convertView is passed in, this step is skipped and
            // the view is reused.
            convertView = infalInflater.inflate(R.layout.row_menu_header, null);
        }

        TextView lblListHeader = convertView
                .findViewById(R.id.tv_category_menu);
        // Bold is set on every call, not only at inflation, so each header gets the style every
        // time it is bound.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String childTitle = ((MenuModel) getChild(groupPosition, childPosition)).getTitle();
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.row_menu_item, null);
        }

        TextView txtListChild = convertView
                .findViewById(R.id.tv_menu_item);
        txtListChild.setText(childTitle);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
