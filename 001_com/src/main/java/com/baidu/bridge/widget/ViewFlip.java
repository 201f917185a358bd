package com.baidu.bridge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import com.baidu.bridge.listener.PositionListener;

/**
 * A ViewFlipper that reports each change of displayed child to a PositionListener as the previous
 * index and the index passed in.
 */
public class ViewFlip extends ViewFlipper {

    private PositionListener listener = null;

    public ViewFlip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        // Read before the switch, because super updates the displayed index.
        int before = this.getDisplayedChild();
        super.setDisplayedChild(whichChild);
        if (null != listener) {
            // The index passed in is reported as given, and nothing is reported when no listener
            // is set.
            listener.onPositionChanged(before, whichChild);
        }
    }

    public void setViewChangedListener(PositionListener listener) {
        this.listener = listener;
    }
}
