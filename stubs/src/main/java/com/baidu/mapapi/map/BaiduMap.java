package com.baidu.mapapi.map;

import android.view.MotionEvent;
import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu Map SDK map controller: keeps only the map centre (nothing is drawn). */
public class BaiduMap {
    private final MapStatus status = new MapStatus();

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            status.target = update.target;
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() { return status; }

    public Projection getProjection() { return new Projection(status); }

    /**
     * Touches are never reported in this stub, unlike the Baidu SDK.
     */
    public void setOnMapTouchListener(OnMapTouchListener listener) { }

    public void setMyLocationEnabled(boolean enabled) { }

    public void setMyLocationData(MyLocationData data) { }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) { }

    public void clear() { }

    public void addOverlay(MarkerOptions options) { }
}
