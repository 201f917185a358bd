package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import java.util.List;

/** Stand-in for the Baidu Map search SDK (no search server here): the place asked for, with no address or nearby places known. */
public class ReverseGeoCodeResult extends SearchResult {
    public static class AddressComponent {
        public String city;
    }

    private final LatLng location;

    ReverseGeoCodeResult(LatLng location) {
        this.location = location;
        error = ERRORNO.NO_ERROR;
    }

    public String getAddress() { return ""; }

    public LatLng getLocation() { return location; }

    public AddressComponent getAddressDetail() { return new AddressComponent(); }

    public List<PoiInfo> getPoiList() { return null; }
}
