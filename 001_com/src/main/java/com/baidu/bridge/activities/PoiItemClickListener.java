/*
 * Handles a tap on a place in the map screen's list. It marks that row as selected, animates the
 * map to the place, records it as the selected point and draws a marker there.
 */
package com.baidu.bridge.activities;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.bridge.R;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

class PoiItemClickListener implements AdapterView.OnItemClickListener {
    final MapActivity activity;

    PoiItemClickListener(MapActivity mapActivity) {
        this.activity = mapActivity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        this.activity.placeAdapter.setSelectedPosition(position);
        BitmapDescriptor positionIcon = BitmapDescriptorFactory.fromResource(R.drawable.location_poi_icon);
        // Clearing every overlay first removes the previous marker, so only the tapped place is
        // marked.
        this.activity.baiduMap.clear();
        LatLng latLng = ((PoiInfo) this.activity.placeAdapter.getItem(position)).location;
        this.activity.baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        this.activity.selectedLatLng = latLng;
        // An anchor of (0.5, 0.5) centres the icon image on the coordinate.
        this.activity.baiduMap.addOverlay(new MarkerOptions().position(latLng).icon(positionIcon).anchor(0.5f, 0.5f));
        // Redraws the rows so the new selected position shows.
        this.activity.placeAdapter.notifyDataSetChanged();
    }
}
