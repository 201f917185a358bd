/*
 * Re-picks the map location when the user lifts a finger. The screen point under the fixed target
 * marker is converted to coordinates, stored as the selection and reverse geocoded. Meanwhile the
 * place list is emptied and a progress bar and a jump animation on the marker run until the
 * geocode reply refills the list.
 */
package com.baidu.bridge.activities;

import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.View;

import com.baidu.bridge.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

class MapTouchListener implements BaiduMap.OnMapTouchListener {
    final MapActivity activity;

    MapTouchListener(MapActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onTouch(MotionEvent event) {
        // On finger release, look up the address under the fixed target point
        if (event.getAction() == 1 && this.activity.targetScreenPoint != null) {
            // The target point stays fixed on screen while the map moves under it, so the
            // coordinate under it changes with each drag.
            this.activity.selectedLatLng = this.activity.baiduMap.getProjection().fromScreenLocation(this.activity.targetScreenPoint);
            this.activity.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(this.activity.selectedLatLng));
            this.activity.poiList.clear();
            this.activity.progressBar.setVisibility(View.VISIBLE);
            this.activity.locateImage.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.jump));
            // Resetting the search word to its placeholder makes the geocode reply name the point
            // with the generic label rather than after an earlier search.
            if (!this.activity.searchWord.getText().equals("搜索地点")) {
                this.activity.searchWord.setText("搜索地点");
            }
        }
    }
}
