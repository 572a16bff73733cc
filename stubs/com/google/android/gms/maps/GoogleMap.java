/*
 * Stand-in for Google Play services' GoogleMap (Play services is a host these machines lack). It
 * keeps its markers and camera and draws each marker as a dot with its title on a plain view; a tap
 * on that view becomes a LatLng around the camera's target (a linear mapping, 256 px spanning 360
 * degrees at zoom 0): near a marker it goes to the marker-click listener, elsewhere to the
 * map-click listener.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private static final float TAP_RADIUS_DP = 24f;

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2f;
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private View view;

    View createView(Context context) {
        view = new MapView(context);
        return view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        redraw();
        return marker;
    }

    public void clear() {
        markers.clear();
        redraw();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        redraw();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * Only stores the flag; Play services' GoogleMap throws a SecurityException here when the app
     * lacks the location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    private void redraw() {
        if (view != null) {
            view.invalidate();
        }
    }

    private double degreesPerPixel() {
        return 360.0 / (256 * Math.pow(2, zoom));
    }

    private float x(LatLng point) {
        return (float) (view.getWidth() / 2.0 + (point.longitude - target.longitude) / degreesPerPixel());
    }

    private float y(LatLng point) {
        return (float) (view.getHeight() / 2.0 - (point.latitude - target.latitude) / degreesPerPixel());
    }

    private void tap(float x, float y) {
        float radius = TAP_RADIUS_DP * view.getResources().getDisplayMetrics().density;
        Marker nearest = null;
        double best = radius;
        for (Marker marker : markers) {
            double distance = Math.hypot(x(marker.getPosition()) - x, y(marker.getPosition()) - y);
            if (distance <= best) {
                best = distance;
                nearest = marker;
            }
        }
        if (nearest != null) {
            if (markerClickListener != null) {
                // The returned boolean is ignored here; in Play services a false return also lets
                // the default run, centering the camera on the marker and opening its info window.
                markerClickListener.onMarkerClick(nearest);
            }
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(new LatLng(
                    target.latitude - (y - view.getHeight() / 2.0) * degreesPerPixel(),
                    target.longitude + (x - view.getWidth() / 2.0) * degreesPerPixel()));
        }
    }

    private final class MapView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
            paint.setTextSize(14 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float radius = 8 * getResources().getDisplayMetrics().density;
            for (Marker marker : markers) {
                float x = x(marker.getPosition());
                float y = y(marker.getPosition());
                paint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
                canvas.drawCircle(x, y, radius, paint);
                if (marker.getTitle() != null) {
                    paint.setColor(Color.BLACK);
                    canvas.drawText(marker.getTitle(), x + radius * 1.5f, y + radius / 2, paint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                tap(event.getX(), event.getY());
                performClick();
            }
            return true;
        }
    }
}
