package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Baidu geocoder: no search server here, so a reverse lookup answers (later, on the main thread) with just the place asked for. */
public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() { return new GeoCoder(); }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        return new Handler(Looper.getMainLooper()).post(() -> listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(option.location)));
    }

    public void destroy() { }
}
