/*
 * A chat message list that owns a ChatListViewAdapter. It forwards add and update calls to that
 * adapter, then notifies it and moves the selection to the end. The adapter is tied to the chat id
 * read from Chat.chatImid at setup and on reload. The last values passed to onScroll are kept so
 * that a batch add jumps to the bottom only when they show the last row was visible.
 */
package com.baidu.bridge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.baidu.bridge.activities.Chat;
import com.baidu.bridge.adapter.ChatListViewAdapter;
import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.utils.Logger;

import java.util.List;

public class ChatListView extends BaseListView implements AbsListView.OnScrollListener {

    private boolean group = false;
    private Context context;

    /**
     * These hold the arguments of the latest onScroll call and are all 0 until it is called.
     */
    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    public ChatListViewAdapter adapter = null;

    /**
     * The base constructor already ran these hooks, but the field initializer "adapter = null" ran
     * after it and cleared the adapter, so the calls are repeated here.
     */
    public ChatListView(Context context) {
        super(context);
        initViews(context);
        initFields(context);
        initLayout();
        initListeners(context);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        initFields(context);
        initLayout();
        initListeners(context);
    }

    public ChatListView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    }

    protected void initLayout() {
    }

    protected void initViews(Context context) {
        adapter = new ChatListViewAdapter(context, this);
        setAdapter(adapter);
    }

    /**
     * Replaces the adapter of clv with a fresh one built from this view's stored context, then
     * applies the current chat id. refreshAndScroll then works on this view's adapter, which is
     * the new one only when clv is this view.
     */
    public void reloadAdapter(final ChatListView clv) {
                    clv.adapter = null;
                    clv.adapter = new ChatListViewAdapter(context, clv);
                    clv.setAdapter(clv.adapter);
                    clv.adapter.setChatImid(Chat.chatImid);
                    refreshAndScroll();
    }

    /**
     * The row count is read before notifying and passed to setSelection as one past the last
     * index, to move to the end.
     */
    public void refreshAndScroll(){
        int count = adapter.getCount();
        adapter.notifyDataSetChanged();
        this.setSelection(count);
    }

    public void scrollToBottom(){
        int count = adapter.getCount();
        adapter.notifyDataSetChanged();
        this.setSelection(count);
    }

    protected void initListeners(Context context) {
        adapter.setChatImid(Chat.chatImid);
        // On a non-empty list this selects the last row (count - 1), e.g. 12 rows selects index
        // 11.
        if(adapter!=null && adapter.getCount()>0){ Logger.log("ChatListView", "initListener::"+adapter.getCount());
            setSelection(adapter.getCount() - 1);
        }
    }

    public ChatListViewAdapter getListAdapter() {
        return adapter;
    }

    public void setListAdapter(ChatListViewAdapter listAdapter) {
        this.adapter = listAdapter;
    }

    protected void initFields(Context context) {
        this.context = context;
    }

    /**
     * Each entry is updated with the flag false, and the adapter is notified once after the loop.
     * The single-entry version passes true and does not notify here.
     */
    public void setUpdateView(final List infos) {
        for (ChatInformation info : (List<ChatInformation>) infos)  {
            adapter.updateListResult(info, false);
        }

        adapter.notifyDataSetChanged();

    }

    public void addText(String text){
         adapter.addText(text);
    }

	public void setAddView(List infos) {
        for (ChatInformation info : (List<ChatInformation>)infos) {
            adapter.addListResult(info);
        }
        adapter.notifyDataSetChanged();

        // Worked example: first 10, visible 5, total 15 gives 15 == 15, so the list jumps to the
        // end; first 3 gives 8, so the position is kept. With no onScroll yet, 0 + 0 == 0 also
        // jumps.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            this.setSelection(adapter.getCount());
        }
	}

    /**
     * Unlike the list version, this always moves to the end after adding.
     */
    public void setAddView(ChatInformation info) {
        this.adapter.addListResult(info);
        int count = adapter.getCount();
        adapter.notifyDataSetChanged();
        this.setSelection(count);
    }

	public void setUpdateView(ChatInformation info) {
        adapter.updateListResult(info, true);
		
	}

    public ChatListViewAdapter getmListAdapter() {
		return adapter;
	}

	public void setmListAdapter(ChatListViewAdapter mListAdapter) {
        this.adapter = mListAdapter;
	}

    /**
     * The value goes to the adapter only if one exists; it is stored here either way.
     */
    public void setGroup(boolean group) {
        if(adapter != null)
        {
            adapter.setGroup(group);
        }
        this.group = group;
    }
}
