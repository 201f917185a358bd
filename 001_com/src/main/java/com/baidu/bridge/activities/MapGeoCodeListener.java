/*
 * Turns a successful reverse geocode reply into the map screen's place list. The first entry is a
 * synthetic place for the geocoded point itself, followed by any nearby places the reply carries.
 * The first entry is then selected and the progress bar is hidden.
 */
package com.baidu.bridge.activities;

import android.view.View;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

class MapGeoCodeListener implements OnGetGeoCoderResultListener {
    final MapActivity activity;

    MapGeoCodeListener(MapActivity mapActivity) {
        this.activity = mapActivity;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            // The synthetic place takes its address and location from the reply and a generic
            // label as its name.
            this.activity.selectedPoi = new PoiInfo();
            this.activity.selectedPoi.address = result.getAddress();
            this.activity.selectedPoi.location = result.getLocation();
            this.activity.selectedPoi.name = "[位置]";
            // When the search word differs from the placeholder, the place is named after the
            // search word instead of the generic label.
            if (!this.activity.searchWord.getText().equals("搜索地点")) {
                this.activity.selectedPoi.name = this.activity.searchWord.getText().toString();
            }
            this.activity.searchLayout.setEnabled(true);
            // Only the city from the address detail is kept.
            this.activity.address = result.getAddressDetail().city;
            // The list is cleared first so repeated replies never stack. For example, 3 nearby
            // places give 4 entries: the point itself, then those 3.
            this.activity.poiList.clear();
            this.activity.poiList.add(this.activity.selectedPoi);
            if (result.getPoiList() != null) {
                this.activity.poiList.addAll(result.getPoiList());
            }
            this.activity.progressBar.setVisibility(View.GONE);
            // Row 0 is always the geocoded point, so it becomes the selection after every reply.
            this.activity.placeAdapter.setSelectedPosition(0);
            this.activity.placeAdapter.notifyDataSetChanged();
        }
    }
}
