/*
 * A grid of expression icons. Constructors make sure a list exists, creating an empty one if none
 * was given, and wrap it in an ExpressionGridAdapter. They then register an ExpressHandler with
 * MessageSender and make the grid its own click and select listener. fillExpressions builds
 * ExpressContent entries from the ExpressionTable arrays for an index range and appends them to a
 * caller-given list; refreshAdapter then redraws. A tap hands the tapped entry to a static
 * listener shared by every grid.
 */
package com.baidu.bridge.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baidu.bridge.adapter.ExpressionGridAdapter;
import com.baidu.bridge.entity.ExpressContent;
import com.baidu.bridge.expression.ExpressionTable;
import com.baidu.bridge.listener.ExpressContentCallback;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ExpressGridView extends GridView implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    private ExpressionGridAdapter adapter = null;
    public List list;

    private Context context;
    private Handler handler;
    /**
     * Static, so one callback serves every grid. onItemClick calls it without a null check, so it
     * must be set through setBaseExpressListener before the first tap.
     */
    private static ExpressContentCallback expressListener;


    protected void initHandler() {
        handler = new ExpressHandler(this);
        MessageSender.getInstance().registerHandler(handler);
    }

    public ExpressGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The list must exist before initAdapter hands it to the adapter. In this constructor list
        // is still null, so a new empty list is used.
        initList(context);
        initAdapter(context);
        initHandler();
        initListeners(context);
    }

    public ExpressGridView(Context context, List list) {
        super(context);
        this.context = context;
        this.list = list;
        initList(context);
        initAdapter(context);
        initHandler();
        initListeners(context);
    }

    public ExpressGridView(Context context, AttributeSet attrs, List list) {
        super(context, attrs);
        this.context = context;
        this.list = list;
        initList(context);
        initAdapter(context);
        initHandler();
        initListeners(context);
    }


    public static void setBaseExpressListener(ExpressContentCallback expressListener) {
        Logger.log("ExpressGridView", ":::setCallBack");
        ExpressGridView.expressListener = expressListener;
    }

    /**
     * start is inclusive and count is an exclusive end index, not a length. Example: start 20,
     * count 40, with 30 table entries, adds indices 20 to 29 (ten items). start == count adds
     * nothing, and start > count returns at once. Entries go into the list argument, not
     * necessarily this.list.
     */
    public void fillExpressions(int start, int count, final List list) {

        if (start > count) {
            return;
        }

        List contents = new ArrayList<ExpressContent>();

        int length = ExpressionTable.translations.length;

        for (int i = start; i < count; i++) {
            if (i >= length) {
                break;
            }
            ExpressContent c = new ExpressContent();
            c.expressTranslation = ExpressionTable.translations[i];
            c.resId = ExpressionTable.resIds[i];
            // Each entry loads its own drawable from the resource id in the matching resIds slot.
            c.drawable = context.getResources().getDrawable(c.resId);
            contents.add(c);
        }
        list.addAll(contents);
    }

    protected void initAdapter(Context context) {
        adapter = new ExpressionGridAdapter(context, this, list);
        setAdapter(adapter);
    }


    /**
     * Only notifies the adapter; call it after the list data has changed.
     */
    public void refreshAdapter() {

        adapter.notifyDataSetChanged();

    }


    protected void initList(Context context) {
        if (list == null) {
            list = new ArrayList<ExpressContent>();
        }
    }


    protected void initListeners(Context context) {
        setOnItemClickListener(this);
        setOnItemSelectedListener(this);
    }


    public List getList() {
        return list;
    }

    /**
     * Only swaps the field; the adapter built in the constructor is not rebuilt here.
     */
    public void setList(List list) {
        this.list = list;
    }


    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // The entry is looked up by position in the adapter's expressions list.
        expressListener.onExpressContent((ExpressContent) adapter.expressions.get(position));

    }


    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView parent) {

    }
}
