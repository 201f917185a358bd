/*
 * Lists up to 100 history messages for a visitor id and opens a chat or a delete dialog for a
 * chosen entry. newInstance stores vid and app_id in the arguments bundle, onCreateView inflates a
 * layout whose root is the ListView, and onActivityCreated reads the arguments, queries ChatData
 * and binds a HistoryMessageAdapter. A tap starts ChatActivity with the message's ucid and site id
 * plus this fragment's vid and appId; a long press hands the message and adapter to a
 * DelLongClickDialog.
 */
package com.baidu.rigel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.rigel.adapter.HistoryMessageAdapter;
import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.bridgeclient.TransititonHelper;
import com.baidu.rigel.domain.HistoryMessage;
import com.baidu.rigel.invoker.ChatData;
import com.baidu.rigel.widget.DelLongClickDialog;

import java.util.ArrayList;

public class HistoryMessageFragment extends Fragment {

    private ListView historyMessageLV;

    private HistoryMessageAdapter adapter;
    private String vid = "";
    private String appId = "";

    /**
     * Values go through the arguments bundle, so they are still there when the system recreates
     * the fragment.
     */
    public static HistoryMessageFragment newInstance(String vid, String appId) {
        HistoryMessageFragment frag = new HistoryMessageFragment();
        Bundle args = new Bundle();
        args.putString("vid", vid);
        args.putString("app_id", appId);
        frag.setArguments(args);
        return frag;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.chat_history_message_view, container, false);
        // The cast holds only because the layout's root view is the ListView itself.
        historyMessageLV = (ListView) view;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {

            vid = args.getString("vid");
            appId = args.getString("app_id");

            // If either id is empty, no query runs and no adapter or listeners are set, leaving
            // the list empty; with no arguments bundle at all the query runs with empty strings.
            if (TextUtils.isEmpty(vid) || TextUtils.isEmpty(appId)) {
                return;
            }

        }

        ArrayList<HistoryMessage> mHistoryMessageList = ChatData
                .queryHistoryMessage(vid, 100);
        adapter = new HistoryMessageAdapter(getActivity(), mHistoryMessageList);
        historyMessageLV.setAdapter(adapter);
        historyMessageLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The item comes from the adapter by its position, so the entry tapped matches the
                // adapter's current data.
                HistoryMessage mHistoryMessage = (HistoryMessage) adapter
                        .getItem(position);
                String ucid = mHistoryMessage.getUcid();
                String siteId = mHistoryMessage.getSiteId();
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                // The chat screen gets a source code of 2 together with the message's ucid and
                // site id and this screen's vid and appId.
                intent.putExtra("intent_source", 2);
                intent.putExtra("site_id", siteId);
                intent.putExtra("ucid", ucid);
                intent.putExtra("vid", vid);
                intent.putExtra("app_id", appId);
                startActivity(intent);
                // The opening transition runs right after the chat activity is started.
                TransititonHelper.open(getActivity());

            }
        });
        historyMessageLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                HistoryMessage historyMessage = (HistoryMessage) adapter
                        .getItem(position);

                // The dialog receives the adapter as well as the message, with a mode value of 1.
                DelLongClickDialog dialog = new DelLongClickDialog(getActivity(), adapter, 1);
                dialog.setData(historyMessage);
                dialog.show();
                // Returning true consumes the long press so the item click listener does not fire
                // as well.
                return true;
            }

        });

    }

}
