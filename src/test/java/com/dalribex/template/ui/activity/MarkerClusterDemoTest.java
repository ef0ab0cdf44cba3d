/*
 * Checks MarkerClusterDemo's grouping of points on its BaiduMap: the activity is built, the looper
 * idled, and the overlay count read after each change of zoom. The zoom helper sets the map status
 * and then idles the main looper so the regrouped overlays exist before the next assertion, and
 * marker reads overlays by position.
 */
package com.dalribex.template.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 点聚合 demo: its seven points grouped by zoom, taps on a group or a point toast. */
@RunWith(RobolectricTestRunner.class)
public class MarkerClusterDemoTest {

    private static void zoom(BaiduMap map, float zoom) {
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom).build()));
        // Regrouping runs on the looper after the status change, so idling makes the new overlays
        // present before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Marker marker(BaiduMap map, int i) {
        return (Marker) map.getOverlays().get(i);
    }

    @Test
    public void groupsSplitWhenZoomedInAndTapsToast() {
        MarkerClusterDemo activity = Robolectric.buildActivity(MarkerClusterDemo.class).setup().get();
        // Lets the first grouping finish before the map is read.
        shadowOf(Looper.getMainLooper()).idle();
        BaiduMap map = activity.baiduMap;

        // loaded at zoom 9: all seven in one group, drawn as a square count bubble
        assertEquals(9f, map.getMapStatus().zoom, 0f);
        assertEquals(1, map.getOverlays().size());
        Bitmap bubble = marker(map, 0).getIcon().getBitmap();
        // The group icon is square and wider than one pixel.
        assertEquals(bubble.getWidth(), bubble.getHeight());
        assertTrue(bubble.getWidth() > 1);
        map.performMarkerClick(marker(map, 0));
        assertEquals("有7个点", ShadowToast.getTextOfLatestToast());

        zoom(map, 11);
        // Zoom 11 splits the seven points into three groups, and zoom 13 shows each point as its
        // own marker.
        assertEquals(3, map.getOverlays().size());
        zoom(map, 13);
        assertEquals(7, map.getOverlays().size());
        // At this zoom marker 3 is a single point, so it gives the single-item toast rather than a
        // count.
        map.performMarkerClick(marker(map, 3));
        assertEquals("点击单个Item", ShadowToast.getTextOfLatestToast());

        // Zooming back out merges the points into one group again.
        zoom(map, 9);
        assertEquals(1, map.getOverlays().size());
    }
}
