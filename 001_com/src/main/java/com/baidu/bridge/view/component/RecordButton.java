/*
 * A button that carries its own long-click and touch handlers, both built with a reference to this
 * button, and installs them from every constructor. Field initialisers run before the constructor
 * body, so both handlers already exist when initListeners runs. The public setOnTouchListener is
 * overridden to only store the caller's listener in touchListener, which keeps the installed
 * handler in place.
 */
package com.baidu.bridge.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class RecordButton extends Button {

    RecordListener recordListener;
    private View.OnLongClickListener longClickListener = new RecordButtonLongClickListener(this);
    private View.OnTouchListener touchHandler = new RecordButtonTouchListener(this);
    boolean recording;
    View.OnTouchListener touchListener;

    public RecordButton(Context context) {
        super(context);
        initListeners();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListeners();
    }

    private void initListeners() {
        setOnLongClickListener(longClickListener);
        // super is needed here because this class's own setOnTouchListener only stores the
        // listener and would not install it on the view.
        super.setOnTouchListener(touchHandler);
    }

    /**
     * @param recordListener the recordListener to set
     */
    public void setOnRcordButtonListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#setOnTouchListener(android.view.View.OnTouchListener)
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        this.touchListener = l;
    }

}
