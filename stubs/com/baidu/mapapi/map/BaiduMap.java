/*
 * Stand-in for the Baidu map SDK (not served by any registry): the map of a MapView. It keeps
 * the centre, zoom, overlays, device location and info window, and calls its listeners as the
 * SDK does: loaded after the first layout, status changes after each move, and taps on the view
 * as marker, my-location or map clicks. It draws no tiles; an info window's view is shown as a
 * child of the MapView. Starts at the SDK's default: 天安门, zoom 12.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationClickListener {
        boolean onMyLocationClick();
    }

    /** how near a tap must be to a marker or the location dot, in dp */
    private static final int TOUCH_RADIUS_DP = 24;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    LatLng center;
    float zoom = 12.0f;
    private final ArrayList<Overlay> overlays = new ArrayList<>();
    InfoWindow infoWindow;
    private boolean loaded = false;
    private boolean myLocationEnabled = false;
    private MyLocationData myLocationData;
    private OnMapLoadedCallback onMapLoadedCallback;
    private OnMapStatusChangeListener onMapStatusChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMyLocationClickListener onMyLocationClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
        center = new LatLng(39.9151, 116.4039);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        // how the location is drawn: a plain view draws no location mark
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (loaded) {
            postLoaded();
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        onMapStatusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        onMyLocationClickListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.build();
        overlays.add(overlay);
        return overlay;
    }

    /** 清除所有覆盖物和 InfoWindow */
    public void clear() {
        overlays.clear();
        hideInfoWindow();
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        mapView.addView(window.view);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    public void setMapStatus(MapStatusUpdate update) {
        move(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        move(update);
    }

    public MapStatus getMapStatus() {
        return new MapStatus(new Point(mapView.getWidth() / 2, mapView.getHeight() / 2));
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    private void move(MapStatusUpdate update) {
        final MapStatus before = getMapStatus();
        center = update.target;
        zoom = update.zoom;
        mapView.requestLayout();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onMapStatusChangeListener != null) {
                    onMapStatusChangeListener.onMapStatusChangeStart(before);
                    MapStatus after = getMapStatus();
                    onMapStatusChangeListener.onMapStatusChange(after);
                    onMapStatusChangeListener.onMapStatusChangeFinish(after);
                }
            }
        });
    }

    /** The MapView has been laid out: the map is loaded. */
    void onLaidOut() {
        if (!loaded) {
            loaded = true;
            postLoaded();
        }
    }

    private void postLoaded() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onMapLoadedCallback != null) {
                    onMapLoadedCallback.onMapLoaded();
                }
            }
        });
    }

    /** A tap on the MapView at x, y: the topmost marker there, else the location dot, else the map. */
    void onTap(int x, int y) {
        float radius = TOUCH_RADIUS_DP * mapView.getResources().getDisplayMetrics().density;
        Projection projection = getProjection();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            if (overlay instanceof Marker && ((Marker) overlay).position != null
                    && near(projection.toScreenLocation(((Marker) overlay).position), x, y, radius)) {
                if (onMarkerClickListener != null) {
                    onMarkerClickListener.onMarkerClick((Marker) overlay);
                }
                return;
            }
        }
        if (myLocationEnabled && myLocationData != null && near(projection.toScreenLocation(
                new LatLng(myLocationData.latitude, myLocationData.longitude)), x, y, radius)) {
            if (onMyLocationClickListener != null) {
                onMyLocationClickListener.onMyLocationClick();
            }
            return;
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    private static boolean near(Point point, int x, int y, float radius) {
        float dx = point.x - x;
        float dy = point.y - y;
        return dx * dx + dy * dy <= radius * radius;
    }

    void destroy() {
        clear();
        handler.removeCallbacksAndMessages(null);
        onMapLoadedCallback = null;
        onMapStatusChangeListener = null;
        onMarkerClickListener = null;
        onMapClickListener = null;
        onMyLocationClickListener = null;
    }
}
