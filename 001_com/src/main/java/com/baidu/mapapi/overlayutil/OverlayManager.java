/*
 * Base for a group of map overlays: a subclass supplies options through getOverlayOptions,
 * addToMap turns them into overlays on the BaiduMap and keeps the returned handles, removeFromMap
 * removes those handles, and zoomToSpan fits the view to the markers among them. Both lists are
 * cleared rather than replaced, and zoomToSpan does nothing until addToMap has added overlays.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    private List overlayOptionList = null;

    BaiduMap baiduMap = null;
    List overlayList = null;

    public abstract List getOverlayOptions();

    public OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
        if (this.overlayOptionList == null) {
            this.overlayOptionList = new ArrayList();
        }
        if (this.overlayList == null) {
            this.overlayList = new ArrayList();
        }
    }

    public final void addToMap() {
        if (this.baiduMap != null) {
            // Removing first makes repeated calls replace the group instead of stacking
            // duplicates.
            removeFromMap();
            if (getOverlayOptions() != null) {
                // getOverlayOptions is called twice, once for the null check and once to copy.
                this.overlayOptionList.addAll(getOverlayOptions());
            }
            Iterator it = this.overlayOptionList.iterator();
            while (it.hasNext()) {
                // Handles are kept so removeFromMap can later remove each one.
                this.overlayList.add(this.baiduMap.addOverlay((OverlayOptions) it.next()));
            }
        }
    }

    public final void removeFromMap() {
        if (this.baiduMap != null) {
            Iterator it = this.overlayList.iterator();
            while (it.hasNext()) {
                ((Overlay) it.next()).remove();
            }
            this.overlayOptionList.clear();
            this.overlayList.clear();
        }
    }

    public void zoomToSpan() {
        if (this.baiduMap == null || this.overlayList.size() <= 0) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        Iterator it = this.overlayList.iterator();
        while (it.hasNext()) {
            Overlay ol = (Overlay) it.next();
            // Only markers contribute to the bounds; other overlay types are skipped.
            if (ol instanceof Marker) {
                builder.include(((Marker) ol).getPosition());
            }
        }
        this.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }
}
