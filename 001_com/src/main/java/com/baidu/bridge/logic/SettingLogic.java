/*
 * Turns on/off switches for new-message and visitor sound, vibration ("shock") and push into
 * matching enable/disable calls on SettingDBUtil, and returns the Settings each call gives back.
 * getSettings returns null when no settings database is available. clearAllMessage runs on the
 * thread pool and clears stored messages. Only if that succeeds does it delete the large, middle
 * and thumbnail image directories and send notification 36883; on failure it sends 36884.
 * onReceivedMessage ignores every response.
 */
package com.baidu.bridge.logic;

import com.baidu.bridge.data.Constants;
import com.baidu.bridge.database.SettingDBUtil;
import com.baidu.bridge.entity.Settings;
import com.baidu.bridge.ipc.UIEvent;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.net.ReceivedMessageAble;
import com.baidu.bridge.utils.FileUtils;
import com.baidu.bridge.utils.ThreadPoolManager;

import java.io.File;

public class SettingLogic implements ReceivedMessageAble {
	private final static String TAG = SettingLogic.class.getSimpleName();
	/**
	 * Declared volatile so that the double-checked locking in getInstance never hands out a partly
	 * built instance.
	 */
	private volatile static SettingLogic instance;

	public static SettingLogic getInstance() {
		if (instance == null) {
			synchronized (SettingLogic.class) {
				if (instance == null) {
					instance = new SettingLogic();
				}
			}
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to get an instance.
	 */
	private SettingLogic() {
	}

	@Override
	public void onReceivedMessage(BaseResponse data) {

	}

	/**
	 * true maps to enableNewMsgSound and false to disableNewMsgSound, and the other setters follow
	 * the same pattern; the result is whatever the database call returns.
	 */
	public Settings setSound(boolean isChecked) {
		Settings settings = null;
		if (isChecked) {
			settings = SettingDBUtil.getDB().enableNewMsgSound();
		} else {
			settings = SettingDBUtil.getDB().disableNewMsgSound();
		}
		return settings;
	}

	public Settings setShock(boolean isChecked) {
		Settings settings = null;
		if (isChecked) {
			settings = SettingDBUtil.getDB().enableNewMsgShock();
		} else {
			settings = SettingDBUtil.getDB().disableNewMsgShock();
		}
		return settings;
	}

	public Settings setVisitorSound(boolean isChecked) {
		Settings settings = null;
		if (isChecked) {
			settings = SettingDBUtil.getDB().enableVisitorSound();
		} else {
			settings = SettingDBUtil.getDB().disableVisitorSound();
		}
		return settings;
	}

	public Settings setVisitorShock(boolean isChecked) {
		Settings settings = null;
		if (isChecked) {
			settings = SettingDBUtil.getDB().enableVisitorShock();
		} else {
			settings = SettingDBUtil.getDB().disableVisitorShock();
		}
		return settings;
	}

	public Settings setPush(boolean isChecked) {
		Settings settings = null;
		if (isChecked) {
			settings = SettingDBUtil.getDB().setPushOn();
		} else {
			settings = SettingDBUtil.getDB().setPushOff();
		}
		return settings;
	}

	public Settings getSettings() {
		// Returns null instead of dereferencing when getDB yields no database.
		if (SettingDBUtil.getDB() != null) {
			return SettingDBUtil.getDB().getSettings();
		} else {
			return null;
		}
	}

	/**
	 * 清除所有的聊天记录
	 */
	public void clearAllMessage() {
		// Runs off the caller's thread, so the caller learns the outcome only through the
		// 36883/36884 notification.
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			public void run() {
				boolean isSuccess = SettingDBUtil.getDB().clearAllMessage();
				// Image files are deleted only after the database clear succeeds, so a failed
				// clear leaves them in place.
				if (isSuccess) {
					FileUtils.deleteFile(
							new File(Constants.LARGE_DIR), false);
					FileUtils.deleteFile(
							new File(Constants.MIDDLE_DIR), false);
					FileUtils.deleteFile(
							new File(Constants.THUMBNAIL_DIR), false);
					UIEvent.getInstance().notifications(
							36883);
				} else {
					UIEvent.getInstance().notifications(
							36884);
				}
			}
		});
	}

}
