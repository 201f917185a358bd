/*
 * Shows a titled AlertDialog that lists items from a string-array resource and passes the tapped
 * index to the given listener.
 */
package com.baidu.bridge.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {
    public static void showListDialog(Context context, int titleId, int itemsId, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(titleId).setItems(itemsId, listener).create().show();
    }
}
