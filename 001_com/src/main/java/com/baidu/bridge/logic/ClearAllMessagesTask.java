/*
 * Background job that clears every stored message through SettingDBUtil. Only if that succeeds
 * does it empty the large, middle and thumbnail image directories and post a success code on the
 * message bus. On failure it posts a different code and leaves the files in place.
 */
package com.baidu.bridge.logic;

import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.data.Constants;
import com.baidu.bridge.database.SettingDBUtil;
import com.baidu.bridge.utils.FileUtils;

import java.io.File;

class ClearAllMessagesTask implements Runnable {

    final SettingsLogic logic;

    ClearAllMessagesTask(SettingsLogic settingDBUtil) {
        logic = settingDBUtil;
    }

    @Override
    public void run() {
        boolean success = false;
        success = SettingDBUtil.getInstance().clearAllMessage();
        if (success) {
            // 删除图片缓存目录
            FileUtils.deleteFile(new File(Constants.LARGE_DIR), false);
            FileUtils.deleteFile(new File(Constants.MIDDLE_DIR), false);
            FileUtils.deleteFile(new File(Constants.THUMBNAIL_DIR), false);
            MessageSender.getInstance().sendWhat(
                    36883);
        } else {
            MessageSender.getInstance().sendWhat(
                    36884);
        }
    }

}
