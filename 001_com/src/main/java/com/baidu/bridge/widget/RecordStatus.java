package com.baidu.bridge.widget;

/**
 * Recording lifecycle. The meter poll reads it, and applyState reads it to decide whether
 * RELEASE_SEND may change the views.
 */
public enum RecordStatus {
	/** don't send or cancel the speaking, wait for callback */
	INIT,
	/** during the speaking duration */
	RECORDING,
	/** send to server to recongnize */
	RECONGNIZING,
	/** record or recongize stop or failed */
	DONE
}
