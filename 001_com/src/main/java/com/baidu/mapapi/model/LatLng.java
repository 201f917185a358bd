/*
 * Immutable coordinate pair that truncates both values to six decimal places on construction.
 */
package com.baidu.mapapi.model;

public final class LatLng {
    private static final String TAG = LatLng.class.getSimpleName();
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // The int cast truncates toward zero: 39.1234567 becomes 39.123456 and -1.0000009 becomes
        // -1.0.
        this.latitude = ((int) (1000000.0d * latitude)) / 1000000.0d;
        this.longitude = ((int) (1000000.0d * longitude)) / 1000000.0d;
    }

    @Override
    public String toString() {
        return new String("latitude: ") + this.latitude + ", longitude: " + this.longitude;
    }
}
