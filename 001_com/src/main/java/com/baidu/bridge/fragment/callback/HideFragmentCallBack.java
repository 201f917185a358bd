package com.baidu.bridge.fragment.callback;

/**
 * 关闭fragment的回调
 *
 */
public interface HideFragmentCallBack {

	/**
	 * 隐藏fragment的回调
	 */
	void hideFragment();
}
