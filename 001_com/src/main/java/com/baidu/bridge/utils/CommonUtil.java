package com.baidu.bridge.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CommonUtil {
    public static void showListAlertDialog(Context context, int titleId, int itemsId,
                                           DialogInterface.OnClickListener listener) {
        // itemsId names an array resource. The listener receives the index of the tapped item.
        new AlertDialog.Builder(context).setTitle(titleId).setItems(itemsId, listener).show();
    }
}
