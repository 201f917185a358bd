/*
 * A ListView for chat messages that hands each new message to its ChatListViewAdapter, refreshes
 * the adapter and then moves the selection to the end so the newest row shows. An adapter must be
 * set through either setter pair before moveToLast, scrollToBottom or any setAddView is called,
 * because those methods use it without a null check. dispatchTouchEvent keeps isListTouch current
 * so other code can tell whether the list is being pressed or dragged.
 */
package com.baidu.rigel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.baidu.rigel.adapter.ChatListViewAdapter;
import com.baidu.rigel.domain.ChatInformation;

import java.util.List;

public class ChatListView extends ListView  {

    /**
     * Both getListAdapter/setListAdapter and getmListAdapter/setmListAdapter read and write this
     * one field.
     */
    public ChatListViewAdapter listAdapter = null;
    @SuppressWarnings("unused")
    private static final String TAG = "ChatListView";
    private Context context;
    int firstVisibleItem, visibleItemCount, totalItemCount;
    public boolean isListTouch = false;
    private OnSizeChangedListener onSizeChangeListener;
    private OnTabLintener onTabLintener;

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    public ChatListViewAdapter getListAdapter() {
        return listAdapter;
    }

    public void setListAdapter(ChatListViewAdapter listAdapter) {
        this.listAdapter = listAdapter;
    }

    protected void initView(Context context) {
        this.context = context;
    }

    public void moveToLast() {
        int listSize = listAdapter.getCount();
        listAdapter.notifyDataSetChanged();
        setSelection(listSize);
    }

    public ChatListViewAdapter getmListAdapter() {
        return listAdapter;
    }

    public void setmListAdapter(ChatListViewAdapter mListAdapter) {
        this.listAdapter = mListAdapter;
    }

    public void setAddView(ChatInformation chatInfFromdb) {
        setAddView(false,chatInfFromdb);
    }
    
    /**
     * Adds the message, then notifies before selecting so the ListView already knows the new
     * count. With 10 rows after the add, row 9 is selected.
     */
    public void setAddView(boolean forceInsertDate,ChatInformation chatInfFromdb) {
        listAdapter.addListResult(forceInsertDate, chatInfFromdb);
        int listSize = listAdapter.getCount();
        listAdapter.notifyDataSetChanged();
        setSelection(listSize - 1);
    }
    
    /**
     * A null list is ignored. The adapter is notified once after all adds, and the last row is
     * selected only when the count is above zero, which keeps an empty adapter from getting
     * setSelection(-1).
     */
    public void setAddView(List<ChatInformation> chatInfFromdbs) {
	    if(chatInfFromdbs!=null){
	    for (ChatInformation chatInformation : chatInfFromdbs) {
	        listAdapter.addListResult(chatInformation);
        }
	    listAdapter.notifyDataSetChanged();
	    int listSize = listAdapter.getCount();
	    		if(listSize>0){
	    			setSelection(listSize - 1);
	    		}
	    }
    }

    public void scrollToBottom() {
        int listSize = listAdapter.getCount();
        listAdapter.notifyDataSetChanged();
        setSelection(listSize - 1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction() keeps pointer-index bits, so secondary-pointer events compare unequal here
        // and clear the flag. UP and CANCEL clear it too, and every event still goes on to the
        // ListView unchanged.
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_MOVE) {
            isListTouch = true;
        } else {
            isListTouch = false;
        }
        return super.dispatchTouchEvent(ev);
    }
    
    /**
     * Unlike the other refresh paths, this one does nothing when no adapter has been set.
     */
    public void notifyDataSetChanged() {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    public OnSizeChangedListener getOnSizeChangeListener() {
        return onSizeChangeListener;
    }

    public void setOnSizeChangeListener(OnSizeChangedListener onSizeChangeListener) {
        this.onSizeChangeListener = onSizeChangeListener;
    }

    public interface OnSizeChangedListener {
        public void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    public interface OnTabLintener {
        public void onTabTouch();
    }

    public OnTabLintener getOnTabLintener() {
        return onTabLintener;
    }

    public void setOnTabLintener(OnTabLintener onTabLintener) {
        this.onTabLintener = onTabLintener;
    }

   
}
