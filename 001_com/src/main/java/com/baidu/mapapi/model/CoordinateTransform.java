/*
 * Converts between LatLng values and a projected point with piecewise polynomials, one coefficient
 * row per band, and decodes native-encoded node, geo and polyline strings into LatLng values.
 * toMcPoint picks a row of ll2mcCoefficients by absolute latitude, fromMcPoint picks a row of
 * mc2llCoefficients by absolute projected Y, and both hand the row to transform, which works on
 * magnitudes and then restores signs. Each string decoder ends in fromMcPoint, and
 * decodeNodeString and decodeGeoString share the static paramBundle.
 */
package com.baidu.mapapi.model;

import android.os.Bundle;

import com.baidu.platform.comapi.a.b;
import com.baidu.platform.comapi.a.d;
import com.baidu.platform.comjni.tools.JNITools;

import java.util.ArrayList;
import java.util.List;

public class CoordinateTransform {

    /**
     * Shared scratch bundle for native decoding; each user clears it first so values from an
     * earlier call are not read back.
     */
    static Bundle paramBundle = new Bundle();

    /**
     * Descending thresholds on absolute projected Y; fromMcPoint takes the first one exceeded, so
     * the final 0.0 catches every nonzero Y.
     */
    static double[] mcBands = {1.289059486E07, 8.36237787E06, 5.591021E06, 3.48198983E06, 1.67804312E06, 0.0d};
    /**
     * Latitude thresholds scaled by 1,000,000, i.e. 75, 60, 45, 30, 15 and 0 degrees.
     */
    static double[] latBands = {75000000.0d, 60000000.0d, 45000000.0d, 30000000.0d, 15000000.0d, 0.0d};
    /**
     * Each row holds ten values as transform reads them: X offset and slope, seven Y polynomial
     * terms, then the Y divisor; rows line up with mcBands.
     */
    static double[][] mc2llCoefficients = {new double[]{1.410526172116255e-08, 8.98305509648872e-06, -1.9939833816331, 200.9824383106796, -187.2403703815547, 91.6087516669843, -23.38765649603339, 2.57121317296198, -0.03801003308653, 1.73379812E07}, new double[]{-7.435856389565537e-09, 8.983055097726239e-06, -0.78625201886289, 96.32687599759846, -1.85204757529826, -59.36935905485877, 47.40033549296737, -16.50741931063887, 2.28786674699375, 1.026014486E07}, new double[]{-3.030883460898826e-08, 8.98305509983578e-06, 0.30071316287616, 59.74293618442277, 7.357984074871, -25.38371002664745, 13.45380521110908, -3.29883767235584, 0.32710905363475, 6.85681737E06}, new double[]{-1.981981304930552e-08, 8.983055099779535e-06, 0.03278182852591, 40.31678527705744, 0.65659298677277, -4.44255534477492, 0.85341911805263, 0.12923347998204, -0.04625736007561, 4.48277706E06}, new double[]{3.09191371068437e-09, 8.983055096812155e-06, 6.995724062e-05, 23.10934304144901, -0.00023663490511, -0.6321817810242, -0.00663494467273, 0.03430082397953, -0.00466043876332, 2.5551644E06}, new double[]{2.890871144776878e-09, 8.983055095805407e-06, -3.068298e-08, 7.47137025468032, -3.53937994e-06, -0.02145144861037, -1.234426596e-05, 0.00010322952773, -3.23890364e-06, 826088.5}};
    /**
     * Rows line up with latBands, in the same ten-value layout.
     */
    static double[][] ll2mcCoefficients = {new double[]{-0.0015702102444, 111320.7020616939, 1.704480524535203E15, -1.033898737604234E16, 2.611266785660388E16, -3.51496691766537E16, 2.659570071840392E16, -1.072501245418824E16, 1.800819912950474E15, 82.5}, new double[]{0.0008277824516172526, 111320.7020463578, 6.477955746671607E08, -4.082003173641316E09, 1.077490566351142E10, -1.517187553151559E10, 1.205306533862167E10, -5.124939663577472E09, 9.133119359512032E08, 67.5}, new double[]{0.00337398766765, 111320.7020202162, 4.481351045890365E06, -2.339375119931662E07, 7.968221547186455E07, -1.159649932797253E08, 9.723671115602145E07, -4.366194633752821E07, 8.477230501135234E06, 52.5}, new double[]{0.00220636496208, 111320.7020209128, 51751.86112841131, 3.796837749470245E06, 992013.7397791013, -1.22195221711287E06, 1.340652697009075E06, -620943.6990984312, 144416.9293806241, 37.5}, new double[]{-0.0003441963504368392, 111320.7020576856, 278.2353980772752, 2.485758690035394E06, 6070.750963243378, 54821.18345352118, 9540.606633304236, -2710.55326746645, 1405.483844121726, 22.5}, new double[]{-0.0003218135878613132, 111320.7020701615, 0.00369383431289, 823725.6402795718, 0.46104986909093, 2351.343141331292, 1.58060784298199, 8.77738589078284, 0.37238884252424, 7.45}};

    public static b toMcPoint(LatLng geoCoord) {
        double[] coefTable = null;
        ProjectedPoint pt1 = new ProjectedPoint();
        // Scaling lets absolute latitude be compared with latBands; the 0.1 floor makes latitude 0
        // still exceed the final 0.0 threshold so a row is chosen.
        pt1.mercatorY = Math.abs(1000000.0d * geoCoord.latitude);
        if (pt1.mercatorY < 0.1d) {
            pt1.mercatorY = 0.1d;
        }
        int i = 0;
        while (true) {
            if (i >= latBands.length) {
                break;
            }
            // Example: latitude 40 gives 40,000,000, which first exceeds 30,000,000, selecting row
            // 3.
            if (pt1.mercatorY > latBands[i]) {
                coefTable = ll2mcCoefficients[i];
                break;
            }
            i++;
        }
        pt1.mercatorX = geoCoord.longitude;
        // The scaled value served only for band selection; transform gets raw degrees, with
        // longitude as X.
        pt1.mercatorY = geoCoord.latitude;
        ProjectedPoint pt22 = transform(pt1, coefTable);
        return new b(pt22.mercatorY, pt22.mercatorX);
    }

    public static LatLng fromMcPoint(b mcPoint) {
        double[] coefTable = null;
        ProjectedPoint pt1 = new ProjectedPoint();
        pt1.mercatorX = mcPoint.b();
        pt1.mercatorY = mcPoint.a();
        ProjectedPoint pt = new ProjectedPoint();
        pt.mercatorX = pt1.mercatorX;
        // X is clamped to plus or minus 2.0037508342E7, so larger inputs convert as the bound
        // does.
        if (pt.mercatorX > 2.0037508342E7d) {
            pt.mercatorX = 2.0037508342E7d;
        } else if (pt.mercatorX < -2.0037508342E7d) {
            pt.mercatorX = -2.0037508342E7d;
        }
        pt.mercatorY = pt1.mercatorY;
        // Tiny Y is pushed away from zero, so exactly 0 becomes 1.0E-6 and still exceeds the last
        // mcBands entry; large Y gets the same clamp as X.
        if (pt.mercatorY < 1.0E-6d && pt.mercatorY >= 0.0d) {
            pt.mercatorY = 1.0E-6d;
        } else if (pt.mercatorY < 0.0d && pt.mercatorY > -1.0E-6d) {
            pt.mercatorY = -1.0E-6d;
        } else if (pt.mercatorY > 2.0037508342E7d) {
            pt.mercatorY = 2.0037508342E7d;
        } else if (pt.mercatorY < -2.0037508342E7d) {
            pt.mercatorY = -2.0037508342E7d;
        }
        int i = 0;
        while (true) {
            if (i >= mcBands.length) {
                break;
            }
            double absY = Math.abs(pt.mercatorY);
            if (absY > mcBands[i]) {
                coefTable = mc2llCoefficients[i];
                break;
            }
            i++;
        }
        ProjectedPoint pt2 = transform(pt, coefTable);
        // Transformed Y becomes latitude and transformed X longitude.
        return new LatLng(pt2.mercatorY, pt2.mercatorX);
    }

    public static int calcDistance(LatLng latLng, int scale) {
        // Moves the point north by scale/111000 degrees, e.g. scale 111000 adds one degree, and
        // returns the straight-line distance between both projections, truncated to int.
        LatLng latLng2 = new LatLng(latLng.latitude + (scale / 111000.0d), latLng.longitude);
        b point1 = toMcPoint(latLng);
        b point2 = toMcPoint(latLng2);
        return (int) Math.sqrt(Math.pow(point1.a() - point2.a(), 2.0d) + Math.pow(point1.b() - point2.b(), 2.0d));
    }

    public static LatLng decodeNodeString(String nodeStr) {
        LatLng latLng = null;
        // Null or empty input returns null without touching the bundle or native code.
        if (nodeStr != null && nodeStr.length() > 0) {
            paramBundle.clear();
            paramBundle.putString("", nodeStr);
            JNITools.TransNodeStr2Pt(paramBundle);
            // Coordinates are read from the bundle only after the native call that received the
            // input string in it.
            double mcX = paramBundle.getDouble("");
            double mcY = paramBundle.getDouble("");
            b mcPoint = new b(mcX, mcY);
            latLng = fromMcPoint(mcPoint);
        }
        return latLng;
    }

    public static LatLng decodeGeoString(String geoStr) {
        LatLng latLng = null;
        if (geoStr != null && geoStr.length() > 0) {
            paramBundle.clear();
            paramBundle.putString("", geoStr);
            JNITools.TransGeoStr2Pt(paramBundle);
            b mcPoint = new b(0.0d, 0.0d);
            // Here the decoded values are ints set on a zeroed point, unlike the doubles in
            // decodeNodeString.
            mcPoint.b(paramBundle.getInt(""));
            mcPoint.a(paramBundle.getInt(""));
            latLng = fromMcPoint(mcPoint);
        }
        return latLng;
    }

    public static List decodeMultiPolyline(String geoStr) {
        com.baidu.platform.comapi.a.a geoArrayList = com.baidu.platform.comjni.tools.a.a(geoStr);
        // A failed parse or a result without path data gives null rather than an empty list.
        if (geoArrayList == null || geoArrayList.d == null) {
            return null;
        }
        List<List<d>> polylines = geoArrayList.d;
        ArrayList<List<LatLng>> polylinesWarray = new ArrayList<>();
        for (List<d> polyline : polylines) {
            List<LatLng> jpoint = new ArrayList<>();
            for (d point : polyline) {
                // Each native coordinate is divided by 100 before the inverse projection.
                b mcPoint = new b(point.b / 100, point.a / 100);
                jpoint.add(fromMcPoint(mcPoint));
            }
            polylinesWarray.add(jpoint);
        }
        return polylinesWarray;
    }

    public static List decodePolyline(String geoStr) {
        com.baidu.platform.comapi.a.a geoArrayList = com.baidu.platform.comjni.tools.a.a(geoStr);
        List<LatLng> polyline = new ArrayList<>();
        if (geoArrayList == null || geoArrayList.d == null) {
            return null;
        }
        List<List<d>> polylines = geoArrayList.d;
        // No paths gives an empty list; otherwise only the first path is converted and later ones
        // are dropped.
        if (polylines.size() <= 0) {
            return polyline;
        }
        List<d> path = polylines.get(0);
        for (d jpoint : path) {
            b mcPt = new b(jpoint.b / 100, jpoint.a / 100);
            polyline.add(fromMcPoint(mcPt));
        }
        return polyline;
    }

    public static d encryptPoint(float x, float y, String str) {
        // A null mode returns null, and so does a mode outside the accepted set.
        if (str == null) {
            return null;
        }
        if (str.equals("")) {
            str = "";
        }
        if (!str.equals("") && !str.equals("") && !str.equals("") && !str.equals("")) {
            return null;
        }
        // One mode skips the native call and only truncates x and y to int.
        if (str.equals("")) {
            return new d((int) x, (int) y);
        }
        Bundle params = new Bundle();
        JNITools.CoordinateEncryptEx(x, y, str, params);
        // An empty bundle after the native call is reported as null; otherwise both values are
        // truncated to int.
        if (!params.isEmpty()) {
            d encryptedPt = new d(0, 0);
            encryptedPt.a((int) params.getDouble(""));
            encryptedPt.b((int) params.getDouble(""));
            return encryptedPt;
        }
        return null;
    }

    // Evaluates the band polynomial that converts between Mercator and geographic coordinates.
    static ProjectedPoint transform(ProjectedPoint kt, double[] coefTable) {
        ProjectedPoint pt = new ProjectedPoint();
        // X is linear in the magnitude of the input X; a null row would throw NullPointerException
        // here, which the callers' band selection avoids for finite input.
        pt.mercatorX = coefTable[0] + (coefTable[1] * Math.abs(kt.mercatorX));
        // Y magnitude is divided by coefTable[9] and fed to a sixth-degree polynomial with
        // coefficients coefTable[2] to coefTable[8].
        double ratio = Math.abs(kt.mercatorY) / coefTable[9];
        pt.mercatorY = coefTable[2] + (coefTable[3] * ratio) + (coefTable[4] * ratio * ratio) + (coefTable[5] * ratio * ratio * ratio) + (coefTable[6] * ratio * ratio * ratio * ratio) + (coefTable[7] * ratio * ratio * ratio * ratio * ratio) + (coefTable[8] * ratio * ratio * ratio * ratio * ratio * ratio);
        // Only magnitudes were used above, so the input signs are reapplied and each table serves
        // both signs of each axis.
        pt.mercatorX *= kt.mercatorX >= 0.0d ? 1 : -1;
        pt.mercatorY *= kt.mercatorY >= 0.0d ? 1 : -1;
        return pt;
    }

    public static d toEncryptedPoint(LatLng positionGeo) {
        if (positionGeo == null) {
            return null;
        }
        // Longitude goes in as x and latitude as y, both narrowed to float.
        return encryptPoint((float) positionGeo.longitude, (float) positionGeo.latitude, "");
    }
}
