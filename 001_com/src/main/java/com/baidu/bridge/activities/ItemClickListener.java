/*
 * Item-click handler for the system-message list that reads the tapped row's id, gray flag and
 * type from the adapter's cursor. Gray rows return at once; other rows get an Intent carrying the
 * id under the key index.
 */
package com.baidu.bridge.activities;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final SystemMessage systemMessage;

    ItemClickListener(SystemMessage message) {
        systemMessage = message;
    }

    @Override
    public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {

        // getItem on a CursorAdapter moves the cursor to this row and returns it, so the reads
        // below see that row.
        Cursor cursor = (Cursor) systemMessage.adapter.getItem(position);
        int msgId = cursor.getInt(cursor.getColumnIndex("_id"));
        int isgray = cursor.getInt(cursor.getColumnIndex("isgray"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        if (isgray == 1) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("index", msgId);
        switch (type) {
        default:
            break;
        }
    }
}
