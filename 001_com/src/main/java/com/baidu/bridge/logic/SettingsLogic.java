/*
 * Lazily created singleton that maps UI toggles onto SettingDBUtil. Each boolean method calls the
 * enable or disable method of one flag and returns the Settings object that call gives back.
 * clearAllMessage queues ClearAllMessagesTask on the thread pool. Method names do not all match
 * the flag they change: getSettings and getNotifySettings change the new-message sound and shock
 * flags, while getPrivacySettings and getSoundSettings change the visitor sound and visitor shock
 * flags.
 */
package com.baidu.bridge.logic;

import com.baidu.bridge.database.SettingDBUtil;
import com.baidu.bridge.entity.Settings;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.net.ResponseHandler;
import com.baidu.bridge.utils.ThreadPoolManager;

public class SettingsLogic implements ResponseHandler {
    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile SettingsLogic instance = null;

    // 私有的构造函数
    private SettingsLogic() {
    }

    /**
     * 消息声音开关获取
     * 
     * @param isSuccess
     *            true-打开 false-关闭
     * @return Settings
     */
    public Settings getSettings(boolean isSuccess) {
        // Each call writes a flag, so despite the get prefix these methods are setters: true
        // enables the flag and false disables it.
        if (isSuccess) {
            return SettingDBUtil.getInstance().enableNewMsgSound();
        } else {
            return SettingDBUtil.getInstance().disableNewMsgSound();
        }
    }

    @Override
    public void handle(BaseResponse logicRes) {
    }

    /**
     * 设置获取
     * 
     * @return
     */
    public Settings getCurrentSettings() {
        // Returns null only if SettingDBUtil.getInstance returns null. The toggle methods call it
        // without this check.
        if (SettingDBUtil.getInstance() != null) {
            return SettingDBUtil.getInstance().getSettings();
        } else {
            return null;
        }
    }

    /**
     * 消息振动开关获取
     * 
     * @param isSuccess
     *            true-打开 false-关闭
     * @return Settings
     */
    public Settings getNotifySettings(boolean isSuccess) {
        if (isSuccess) {
            return SettingDBUtil.getInstance().enableNewMsgShock();
        } else {
            return SettingDBUtil.getInstance().disableNewMsgShock();
        }
    }

    /**
     * 访客消息声音开关获取
     * 
     * @param isSuccess
     *            true-打开 false-关闭
     * @return Settings
     */
    public Settings getPrivacySettings(boolean isSuccess) {
        // Changes the visitor sound flag.
        if (isSuccess) {
            return SettingDBUtil.getInstance().enableVisitorSound();
        } else {
            return SettingDBUtil.getInstance().disableVisitorSound();
        }
    }

    public static SettingsLogic getInstance() {
        if (instance == null) {
            synchronized (SettingsLogic.class) {
                if (instance == null) {
                    instance = new SettingsLogic();
                }
            }
        }
        return instance;
    }

    /**
     * 删除所有消息
     */
    public void clearAllMessage() {
        // Returns at once; ClearAllMessagesTask later reports success or failure through bus
        // codes.
        Runnable r = new ClearAllMessagesTask(this);
        ThreadPoolManager.getInstance().execute(r);
    }

    /**
     * 访客消息振动开关
     * 
     * @param isSuccess
     *            true-打开 false-关闭
     * @return Settings
     */
    public Settings getSoundSettings(boolean isSuccess) {
        // Changes the visitor shock flag, not a sound flag.
        if (isSuccess) {
            return SettingDBUtil.getInstance().enableVisitorShock();
        } else {
            return SettingDBUtil.getInstance().disableVisitorShock();
        }
    }

}
