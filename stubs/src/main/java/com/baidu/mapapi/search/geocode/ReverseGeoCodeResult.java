package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import java.util.List;

/** Stand-in for the Baidu Map search SDK (no search server here). */
public class ReverseGeoCodeResult extends SearchResult {
    public static class AddressComponent {
        public String city;
    }

    public String getAddress() { return null; }

    public LatLng getLocation() { return null; }

    public AddressComponent getAddressDetail() { return new AddressComponent(); }

    public List<PoiInfo> getPoiList() { return null; }
}
