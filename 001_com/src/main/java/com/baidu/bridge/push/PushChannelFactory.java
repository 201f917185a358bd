/*
 * Picks a push channel implementation from the device's Build.BRAND and Build.MODEL strings. It
 * returns null when neither branch matches.
 */
package com.baidu.bridge.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class PushChannelFactory{

    public PushChannel createChannel(Context context){
        PushChannel pushChannel = null;
        String brand = Build.BRAND;
        String model = Build.MODEL;

        // This branch is tested first and wins whenever the lowercased model merely contains mi;
        // for example, model ABMI1 becomes abmi1 and selects XiaomiPushChannel. That holds even if
        // the brand would also match the second branch.
        if ((!TextUtils.isEmpty(brand) && brand.toLowerCase().contains("xiaomi"))
                || (!TextUtils.isEmpty(model) && model.toLowerCase().contains("mi"))){
            pushChannel = new XiaomiPushChannel();
        }else if ((!TextUtils.isEmpty(brand) && brand.toLowerCase().contains("huawei"))
                || (!TextUtils.isEmpty(model) && model.toLowerCase().contains("huawei"))){
            pushChannel = new HuaweiPushChannel();
        }

        // Callers get null for devices that match neither branch and must handle it.
        return pushChannel;
    }
}
