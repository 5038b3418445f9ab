/*
 * Stand-in for the Baidu map SDK (not served by any registry): converts between map points and screen points
 * of the MapView. The centre of the map is at the centre of the view; at zoom level z one pixel
 * is 2^(18 - z) metres, as on Baidu's maps.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

    private static final double METRES_PER_DEGREE = 111320;

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        Point centre = map.getMapStatus().targetScreen;
        double metresPerPixel = Math.pow(2, 18 - map.zoom);
        double lat = map.center.latitude - (point.y - centre.y) * metresPerPixel / METRES_PER_DEGREE;
        double lng = map.center.longitude + (point.x - centre.x) * metresPerPixel
                / (METRES_PER_DEGREE * Math.cos(Math.toRadians(map.center.latitude)));
        return new LatLng(lat, lng);
    }

    public Point toScreenLocation(LatLng latLng) {
        Point centre = map.getMapStatus().targetScreen;
        double metresPerPixel = Math.pow(2, 18 - map.zoom);
        double x = (latLng.longitude - map.center.longitude)
                * METRES_PER_DEGREE * Math.cos(Math.toRadians(map.center.latitude)) / metresPerPixel;
        double y = (map.center.latitude - latLng.latitude) * METRES_PER_DEGREE / metresPerPixel;
        return new Point(centre.x + (int) Math.round(x), centre.y + (int) Math.round(y));
    }
}
