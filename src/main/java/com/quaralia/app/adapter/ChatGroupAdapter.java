/*
 * Feeds an expandable list with two levels of string maps. Each entry of groups is a header
 * showing its "name" key. The list at the same index in children holds the rows under it, each
 * showing its "groupname" key. Every view is a single TextView from a stock Android layout, reused
 * when the list passes back a convertView.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 群聊分组列表：分组名称和组内各群名称
 */
public class ChatGroupAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<Map<String, String>> groups;
    /**
     * Must hold one list for every header index. getChildrenCount and getChildView index it with
     * the group position, so a shorter list throws.
     */
    private final List<List<Map<String, String>>> children;

    public ChatGroupAdapter(Context context, List<Map<String, String>> groups, List<List<Map<String, String>>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, in line with hasStableIds returning false, so an id follows the
        // slot and not the item after a change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups: the first row of every group has id 0. A child id
        // therefore identifies a row only together with its group position.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    private View text(View convertView, ViewGroup parent, int layout, String text) {
        // The cast assumes every view, new or recycled, is a TextView; both stock layouts used
        // here have a TextView as their root.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false));
        view.setText(text);
        return view;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return text(convertView, parent, android.R.layout.simple_expandable_list_item_1, groups.get(groupPosition).get("name"));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return text(convertView, parent, android.R.layout.simple_list_item_1, children.get(groupPosition).get(childPosition).get("groupname"));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child clicks reach the list's child click listener.
        return true;
    }
}
