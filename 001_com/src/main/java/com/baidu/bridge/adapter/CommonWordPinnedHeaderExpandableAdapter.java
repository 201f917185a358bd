/*
 * Shows common phrases as an expandable list built from JSON shaped as {"words":[{"title",
 * "child":[{"title"}]}]}. Group titles and their child lists sit in two lists with matching
 * indices. Group rows show the title and child count, and child rows are numbered 01., 02. and so
 * on. The ListScrollCallback methods serve the pinned header: getItemOffset gives its state,
 * layoutItem fills it, and scrollToItem and getItemHeight keep a per-group value.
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
import com.baidu.bridge.utils.LogUtil;
import com.baidu.bridge.view.component.ListScrollCallback;
import com.baidu.bridge.view.component.PinnedHeaderExpandableListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonWordPinnedHeaderExpandableAdapter extends BaseExpandableListAdapter implements ListScrollCallback {

    private static final String TAG = "CommonWordsAdapter";
    private Context context;
    private LayoutInflater inflater;
    /**
     * Index i here matches index i in childArray.
     */
    private ArrayList<String> groupArray = new ArrayList<>();
    /**
     * Each group gets a list here, empty when it has no "child", so indices line up with
     * groupArray.
     */
    private ArrayList<ArrayList<String>> childArray = new ArrayList<>();
    private SparseIntArray groupStatusMap = new SparseIntArray();

  private PinnedHeaderExpandableListView listView;
    public CommonWordPinnedHeaderExpandableAdapter(Context context, JSONObject rootJson, PinnedHeaderExpandableListView listView) {
        this.context = context;
        this.listView = listView;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null root, or one without "words", leaves the adapter empty.
        if (rootJson != null && rootJson.has("words")) {
            // Parsing stops at the first JSONException, and groups added before it stay. If
            // "child" itself fails to parse, groupArray holds one more entry than childArray.
            try {
                JSONArray jsonArray = rootJson.getJSONArray("words");
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    groupArray.add(jsonObject.getString("title"));
                    if (jsonObject.has("child")) {
                        JSONArray childJsonArray = jsonObject.getJSONArray("child");
                        ArrayList<String> childArrayList = new ArrayList<>();
                        childArray.add(childArrayList);
                        for (int j = 0; j < childJsonArray.length(); j++) {
                            JSONObject childJsonObject = childJsonArray.getJSONObject(j);
                            childArrayList.add(childJsonObject.getString("title"));
                        }
                    } else {
                        childArray.add(new ArrayList<String>());
                    }
                }

                /**
                 * 初始化所有分组的点击状态
                 */
                for (int i = 0; i < groupArray.size(); i++) {
                    // Every group starts with value 1. This loop is skipped when parsing throws.
                    scrollToItem(i, 1);
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, "parse common words error", e);
            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childArray.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.common_words_item, parent, false);
        }

        TextView tvWord = (TextView)convertView.findViewById(R.id.tvWordItem);
        TextView tvWordNumber = (TextView)convertView.findViewById(R.id.tvWordNumber);
        // childPosition 0 gives "01.", 9 gives "10.", and 99 gives "100.".
        String number = String.format("%02d.", childPosition+1);
        tvWord.setText(childArray.get(groupPosition).get(childPosition));
        tvWordNumber.setText(number);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childArray.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupArray.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Counted from childArray, so a group whose child list was never added is not shown.
        return childArray.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.common_words_group, parent, false);
        }

        TextView tvWordGroup = (TextView)convertView.findViewById(R.id.tvWordGroup);
        // For example, "Greetings (3)" for a group with three phrases.
        String s = groupArray.get(groupPosition) + " (" + childArray.get(groupPosition).size() + ")";
        tvWordGroup.setText(s);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change when the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns 2 for the last child, 0 for the row of a collapsed group (childPosition -1), and 1
     * otherwise. With 3 children: child 2 gives 2, child 0 gives 1. For an empty group, childCount
     * - 1 is -1, so its group row gives 2 even when collapsed.
     */
    @Override
    public int getItemOffset(int groupPosition, int childPosition) {
        final int childCount = getChildrenCount(groupPosition);
        int state = 0;
        if (childPosition == childCount - 1) {
            state = 2;
        } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            state = 0;
        } else {
            state = 1;
        }
        return state;
    }

    @Override
    public void layoutItem(View header, int groupPosition, int childPosition, int alpha) {
        // Icon and divider are made visible on every call, since the header view is reused.
        header.findViewById(R.id.expendablelisticon).setVisibility(View.VISIBLE);
        header.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);

        String s = groupArray.get(groupPosition) + " (" + childArray.get(groupPosition).size() + ")";
        TextView tvWordGroup = (TextView)header.findViewById(R.id.tvWordGroup);
        tvWordGroup.setText(s);
    }

    @Override
    public void scrollToItem(int groupPosition, int status) {
        groupStatusMap.put(groupPosition, status);
    }

    /**
     * Returns the value scrollToItem last stored for this group, or 0.
     */
    @Override
    public int getItemHeight(int groupPosition) {
        if (groupStatusMap.keyAt(groupPosition) >= 0) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }
    }
}
