/*
 * A one-button dialog that, for ACTION_DEL, deletes the stored history for a message's site and
 * then removes that message from the history list adapter. Callers build it with the adapter and
 * the action, and must call setData before the button can be clicked.
 */
package com.baidu.rigel.widget;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.baidu.rigel.adapter.HistoryMessageAdapter;
import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.domain.HistoryMessage;
import com.baidu.rigel.invoker.ChatData;

@TargetApi(11)
public class DelLongClickDialog extends Dialog implements OnClickListener {

    private TextView actionView;
    private int action;// ACTION_DEL
    public static final int ACTION_DEL = 1;
    private HistoryMessageAdapter mAdapter;
    private HistoryMessage historyMessage;

    public DelLongClickDialog(Context context) {
        super(context, R.style.NO_TITLE_DIALOG);
    }

    /**
     * Only ACTION_DEL relabels the button (to "delete"). Any other action value keeps the layout's
     * text, and clicks then do nothing.
     */
    public DelLongClickDialog(Context context, HistoryMessageAdapter messageAdapter, int action) {
        this(context);
        setContentView(R.layout.chat_long_click_layout);
        actionView = (TextView) findViewById(R.id.action);
        actionView.setOnClickListener(this);
        this.action = action;
        this.mAdapter = messageAdapter;
        if (ACTION_DEL == action) {
            actionView.setText("删除");
        }
        
    }

    public void setData(HistoryMessage historyMessage) {
        this.historyMessage = historyMessage;
    }

    @Override
    public void onClick(View v) {
        // Deletes from storage first, dismisses, then drops the row from the adapter if one was
        // given. historyMessage must already be set through setData.
        if (v == actionView) {
            if (ACTION_DEL == action) {
            	String siteId = historyMessage.getSiteId();
            	ChatData.delHistoryMessageBySiteId(siteId);
                dismiss();
                if(mAdapter != null) {
                	mAdapter.removeItem(historyMessage);
                }
            } 
        }
    }

}
