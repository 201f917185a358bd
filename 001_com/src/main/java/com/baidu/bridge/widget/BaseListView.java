/*
 * A ListView base class whose three constructors each call four abstract setup hooks in a fixed
 * order: views, fields, layout, then listeners. The hooks run inside the superclass constructor,
 * so a subclass's own field initializers have not run yet when they execute.
 */
package com.baidu.bridge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

abstract public class BaseListView extends ListView {
    protected boolean ready = false;

    protected abstract void initViews(Context context);
    protected abstract void initFields(Context context);
    protected abstract void initLayout();
    protected abstract void initListeners(Context context);

    /**
     * Each hook is called after super(...) returns. A subclass field written in a hook is reset to
     * its declared initializer value once the subclass constructor body starts.
     */
    public BaseListView(Context context) {
        super(context);
        initViews(context);
        initFields(context);
        initLayout();
        initListeners(context);
    }

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        initFields(context);
        initLayout();
        initListeners(context);
    }

    public BaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        initFields(context);
        initLayout();
        initListeners(context);
    }
}
