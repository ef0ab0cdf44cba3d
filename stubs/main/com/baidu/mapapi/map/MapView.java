// Stand-in for the Baidu Map SDK view com.baidu.mapapi.map.MapView: a plain FrameLayout holding a BaiduMap,
// which reports itself loaded once the view is attached and laid out, and draws its markers' icons
// (plain Web Mercator placement around the map status; no tiles).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BitmapDescriptorFactory.context = context.getApplicationContext();
    }

    public static void setMapCustomEnable(boolean enable) {
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Ignored; the Baidu SDK shows or hides its zoom buttons.
     */
    public void showZoomControls(boolean show) {
    }

    public void setLogoPosition(LogoPosition position) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                map.onLoaded();
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        MapStatus status = map.getMapStatus();
        double scale = 256 * Math.pow(2, status.zoom) * getResources().getDisplayMetrics().density;
        // Only marker icons are drawn; circles and the info window, which the Baidu SDK draws,
        // never appear.
        for (Overlay overlay : map.getOverlays()) {
            Marker marker = overlay instanceof Marker ? (Marker) overlay : null;
            Bitmap icon = marker != null && marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
            if (icon != null) {
                double x = (marker.getPosition().longitude - status.target.longitude) / 360 * scale;
                double y = (mercator(status.target.latitude) - mercator(marker.getPosition().latitude)) * scale;
                canvas.drawBitmap(icon, (float) (getWidth() / 2 + x - icon.getWidth() / 2),
                        (float) (getHeight() / 2 + y - icon.getHeight()), null);
            }
        }
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)) / (2 * Math.PI);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.destroyed = true;
    }
}
