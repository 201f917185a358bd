/*
 * Single-method callback that hands a View to whoever implements it.
 */
package com.baidu.bridge.fragment.callback;

import android.view.View;

public interface SelectVoiceStartCallBack {

	void selectVoiceStartFragmentCallBack(View view);
}
