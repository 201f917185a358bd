/*
 * Receives location fixes for the map screen. Each non-null fix that arrives while the map view
 * exists becomes the map's own-location data and animates the map to centre on it. The fix is
 * stored in the activity as the current, original and selected coordinates, and a reverse geocode
 * is started for it.
 */
package com.baidu.bridge.activities;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

class LocationListener implements BDLocationListener {
    final MapActivity activity;

    LocationListener(MapActivity mapActivity) {
        this.activity = mapActivity;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Fixes that arrive while mapView is null are dropped without touching any state.
        if (location != null && this.activity.mapView != null) {
            this.activity.baiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(location.getRadius()).latitude(location.getLatitude()).longitude(location.getLongitude()).build());
            // NORMAL mode with direction enabled; the third argument passes no custom marker.
            this.activity.baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
            this.activity.latitude = location.getLatitude();
            this.activity.longitude = location.getLongitude();
            LatLng ll = new LatLng(this.activity.latitude, this.activity.longitude);
            this.activity.originalLatLng = new LatLng(this.activity.latitude, this.activity.longitude);
            this.activity.firstLocate = false;
            this.activity.baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
            // The geocode reply is delivered asynchronously to the geocoder's result listener, not
            // returned here.
            this.activity.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
            this.activity.selectedLatLng = ll;
            // Search becomes usable once a position is known.
            this.activity.searchLayout.setEnabled(true);
        }
    }
}
