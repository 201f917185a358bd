/*
 * Recenters the map on the activity's stored latitude and longitude and starts a reverse geocode
 * of that point. It also records the point as the selected location that sharing reads later.
 */
package com.baidu.bridge.activities;

import android.view.View;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

class MapLocateClickListener implements View.OnClickListener {
    final MapActivity activity;

    MapLocateClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        LatLng ptLatng = new LatLng(this.activity.latitude, this.activity.longitude);
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ptLatng);
        this.activity.baiduMap.animateMapStatus(update);
        this.activity.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptLatng));
        // The selection is set as soon as the request starts, before any geocode result arrives.
        this.activity.selectedLatLng = ptLatng;
    }
}
