/*
 * Feeds an expandable list of reply phrases grouped under titles, parsed once from the "words"
 * array of a JSON object, and supplies the pinned-header callbacks the list view calls. Group
 * titles and per-group child lists sit in two parallel lists. Counts come from one list and titles
 * from the other, so both must stay the same length. A sparse array maps group positions to values
 * recorded through scrollToItem, which the constructor sets to 1 for every parsed group.
 */
package com.baidu.bridge.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.view.component.ListScrollCallback;
import com.baidu.bridge.view.component.PinnedHeaderExpandableListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonWordsAdapter extends BaseExpandableListAdapter implements ListScrollCallback {
    private Context context = null;
    private LayoutInflater inflater;

    /**
     * Group titles by index; entry i pairs with the child list at index i of childTitles.
     */
    private ArrayList groupTitles = new ArrayList();
    /**
     * Each element is an ArrayList of strings; a group with no "child" array still gets an empty
     * list so the indexes stay aligned.
     */
    private ArrayList childTitles = new ArrayList();

    /**
     * Keyed by group position; values are written only by scrollToItem.
     */
    private SparseIntArray heights = new SparseIntArray();
    private PinnedHeaderExpandableListView listView;

    public CommonWordsAdapter(Context context, JSONObject data, PinnedHeaderExpandableListView list) {
        this.context = context;
        this.listView = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null object, or one without "words", leaves both lists empty, so no groups are shown.
        if (data != null) {
            if (data.has("words")) {
                try {
                    JSONArray array = data.getJSONArray("words");

                    // A JSONException anywhere, such as an entry missing "title", ends the loop
                    // and is logged; entries parsed before it remain.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        groupTitles.add(object.getString("title"));

                        if (object.has("child")) {
                            JSONArray children = object.getJSONArray("child");

                            ArrayList<String> childTitle = new ArrayList<String>();
                            childTitles.add(childTitle);
                            for (int j = 0; j < children.length(); j++) {
                                childTitle.add(children.getJSONObject(j).getString("title"));
                            }
                        } else {
                            childTitles.add(new ArrayList<String>());
                        }
                    }
                    // Records 1 for each parsed group, so getItemHeight returns 1 for those
                    // positions.
                    for (int i = 0; i < groupTitles.size(); i++) {
                        scrollToItem(i, 1);
                    }
                } catch (JSONException e) {
                    Logger.error("CommonWordsAdapter", "parse common words error", e);
                }
            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The cast relies on every element of childTitles being an ArrayList of strings, as the
        // constructor builds them.
        return ((ArrayList<String>) childTitles.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View adapterView = convertView;

        if (adapterView == null) {
            adapterView = inflater.inflate(R.layout.common_words_item, parent, false);
        }
        //加载通用回复的索引项
        TextView itemText = (TextView) adapterView.findViewById(R.id.tvWordItem);
        TextView tvWordNumber = (TextView) adapterView.findViewById(R.id.tvWordNumber);
        itemText.setText(((ArrayList<String>) childTitles.get(groupPosition)).get(childPosition));
        // Numbers are 1-based and padded to two digits: child 0 shows "01." and child 11 shows
        // "12.".
        tvWordNumber.setText(String.format("%02d.", (childPosition + 1)));

        return adapterView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((ArrayList<String>) childTitles.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // The count comes from childTitles, which matches groupTitles only while both are filled
        // together as in the constructor.
        return childTitles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    //加载通用回复的目录项
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View adapterView = convertView;
        if (adapterView == null) {
            adapterView = inflater.inflate(R.layout.common_words_group, parent, false);
        }
        ((TextView) adapterView.findViewById(R.id.tvWordGroup)).setText((String) groupTitles.get(groupPosition)
                + " ("
                + ((ArrayList<String>) childTitles.get(groupPosition)).size()
                + ")");

        return adapterView;
    }

    @Override
    public int getItemHeight(int position) {
        // Uses position first as an index, to read a key, and then as a key, to read a value;
        // SparseIntArray.get returns 0 for a missing key. Example: after the constructor with
        // three groups, keys 0, 1, 2 sit at indexes 0, 1, 2, so getItemHeight(1) returns 1.
        return heights.keyAt(position) >= 0 ? heights.get(position) : 0;
    }

    @Override
    public int getItemOffset(int groupPosition, int childPosition) {
        // Returns 2 for a group's last child, 0 for a collapsed group's header (childPosition -1),
        // and 1 otherwise. For a group with no children, count minus one is -1, so its header also
        // returns 2.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return 2;
        } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void layoutItem(View view, int groupPosition, int childPosition, int totalPosition) {
        // Shows the icon and bottom line on the pinned header view and writes the same "title
        // (count)" text that getGroupView uses.
        view.findViewById(R.id.expendablelisticon).setVisibility(View.VISIBLE);
        view.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        StringBuilder builder = new StringBuilder();

        builder.append(groupTitles.get(groupPosition)).append(" (").append(((ArrayList<String>) childTitles.get(groupPosition)).size()).append(")");
        ((TextView) view.findViewById(R.id.tvWordGroup)).setText(builder.toString());
    }

    @Override
    public void scrollToItem(int groupPosition, int visibility) {
        // Stores the value as given under the group position, replacing any earlier one.
        heights.put(groupPosition, visibility);
    }
}
