package com.baidu.bridge.logic;

import com.baidu.bridge.common.Constant;
import com.baidu.bridge.database.SettingDBUtil;
import com.baidu.bridge.entity.Settings;
import com.baidu.bridge.ipc.UIEvent;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.net.ReceivedMessageAble;
import com.baidu.bridge.utils.FileUtil;
import com.baidu.bridge.utils.ThreadPoolManager;

import java.io.File;

public class SettingLogic implements ReceivedMessageAble {
	private final static String TAG = SettingLogic.class.getSimpleName();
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

	private SettingLogic() {
	}

	@Override
	public void onReceivedMessage(BaseResponse data) {

	}

	public Settings setSound(boolean isChecked) {
		Settings settings = null;
		if (isChecked) {
			settings = SettingDBUtil.getDB().setSoundOn();
		} else {
			settings = SettingDBUtil.getDB().setSoundOff();
		}
		return settings;
	}

	public Settings setShock(boolean isChecked) {
		Settings settings = null;
		if (isChecked) {
			settings = SettingDBUtil.getDB().setShockOn();
		} else {
			settings = SettingDBUtil.getDB().setShockOff();
		}
		return settings;
	}

	public Settings setVisitorSound(boolean isChecked) {
		Settings settings = null;
		if (isChecked) {
			settings = SettingDBUtil.getDB().setVisitorSoundOn();
		} else {
			settings = SettingDBUtil.getDB().setVisitorSoundOff();
		}
		return settings;
	}

	public Settings setVisitorShock(boolean isChecked) {
		Settings settings = null;
		if (isChecked) {
			settings = SettingDBUtil.getDB().setVisitorShockOn();
		} else {
			settings = SettingDBUtil.getDB().setVisitorShockOff();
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
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			public void run() {
				boolean isSuccess = SettingDBUtil.getDB().clearAllMessage();
				if (isSuccess) {
					FileUtil.delete(
							new File(Constant.ROOT_PATH_LARGE), false);
					FileUtil.delete(
							new File(Constant.ROOT_PATH_MIDDLE), false);
					FileUtil.delete(
							new File(Constant.ROOT_PATH_THUMBNAIL), false);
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
