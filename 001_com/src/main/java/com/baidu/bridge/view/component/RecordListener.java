/*
 * Start and stop hooks for voice recording; stop receives the event that ended it.
 */
package com.baidu.bridge.view.component;

import android.view.MotionEvent;

public interface RecordListener {
	void start();

	void stop(MotionEvent event);
}
