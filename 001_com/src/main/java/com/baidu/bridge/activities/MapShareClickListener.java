/*
 * Requests a share link for the selected map point and hands the link back through
 * ShareUrlResultListener. The same failure toast shows in four cases: no network, no selected
 * point, a point at exactly 0,0, or a share request that cannot be sent.
 */
package com.baidu.bridge.activities;

import android.view.View;
import android.widget.Toast;

import com.baidu.bridge.BridgeApplication;
import com.baidu.mapapi.search.share.LocationShareURLOption;

class MapShareClickListener implements View.OnClickListener {
    final MapActivity activity;

    MapShareClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (!BridgeApplication.isNetworkConnected()) {
            Toast.makeText(this.activity, "网络错误，发送失败", Toast.LENGTH_SHORT).show();
        } else if (this.activity.selectedLatLng == null || (this.activity.selectedLatLng.latitude == 0.0d && this.activity.selectedLatLng.longitude == 0.0d)) {
            Toast.makeText(this.activity, "网络错误，发送失败", Toast.LENGTH_SHORT).show();
        } else {
            // A new result listener is set before each request, so the result reaches this click's
            // activity.
            this.activity.shareUrlSearch.setOnGetShareUrlResultListener(new ShareUrlResultListener(this));
            LocationShareURLOption locationShareURLOption = new LocationShareURLOption();
            locationShareURLOption.location(this.activity.selectedLatLng);
            locationShareURLOption.name(this.activity.placeAdapter.getSelectedName());
            locationShareURLOption.snippet("");
            if (!this.activity.shareUrlSearch.requestLocationShareUrl(locationShareURLOption)) {
                Toast.makeText(this.activity, "网络错误，发送失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
