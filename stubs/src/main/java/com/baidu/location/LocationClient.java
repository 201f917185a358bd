package com.baidu.location;

import android.content.Context;

/** Stand-in for the Baidu Location SDK client: no device, so it never delivers a fix. */
public class LocationClient {
    public LocationClient(Context context) { }

    public void registerLocationListener(BDLocationListener listener) { }

    public void setLocOption(LocationClientOption option) { }

    public void start() { }

    public void stop() { }
}
