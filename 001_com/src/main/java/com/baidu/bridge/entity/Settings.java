/*
 * Notification preferences: sound and vibration switches for new messages and new visitors, a push
 * flag, preference key strings, and 0/1 codes for booleans.
 */
package com.baidu.bridge.entity;

public class Settings {

	public boolean newVisitorSound;
	public boolean newVisitorShock;
	public boolean newMsgSound;
	public boolean newMsgShock;
	public static final String URI_SOUND_NEW_MSG = "key_sound_new_msg";


	public static final String URI_SOUND_NEW_VISITOR = "key_sound_new_visitor";


	/** false 0 true 1 */
	public static final int FALSE = 0;
	public static final int TRUE = 1;
	private static final String TAG = "Settings";

	public boolean push;

	@Override
	public String toString() {
		// The sound and shock labels report the new-message flags; the visitor flags have their
		// own labels.
		return "Settings [sound=" + newMsgSound + ", shock=" + newMsgShock
				+ ", push=" + push + " ,visitor_sound=" + newVisitorSound + " ,visitor_shock=" + newVisitorShock
				 + "]";
	}

}
