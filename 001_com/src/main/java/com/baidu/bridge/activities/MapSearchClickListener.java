/*
 * Opens the place search screen. The map activity's current address is passed as the "city" extra,
 * and a result is expected under request code 1.
 */
package com.baidu.bridge.activities;

import android.content.Intent;
import android.view.View;

class MapSearchClickListener implements View.OnClickListener {
    final MapActivity activity;

    MapSearchClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, MapSearchActivity.class);
        intent.putExtra("city", this.activity.address);
        this.activity.startActivityForResult(intent, 1);
    }
}
