/*
 * Wraps the DrawerLayout found in an activity so callers can open, close and query its start-side
 * drawer, and can dial the hotline stored in UserPrefs. release clears both references, and no
 * other method may be called after it.
 */
package com.dalribex.template.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.Toast;

import com.dalribex.template.R;
import com.dalribex.template.prefs.UserPrefs;

/**
 * 页面的左侧抽屉（布局中 id 为 id_drawer_layout 的 DrawerLayout）
 */
public class DrawerController {

    private Activity activity;
    private DrawerLayout drawerLayout;

    public DrawerController(Activity activity) {
        this.activity = activity;
        // The drawer is looked up once, at construction, so the activity's content view must
        // already be set by then.
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.id_drawer_layout);
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /** 拨打客服热线 */
    public void callHotline() {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in. It does not place the
            // call.
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + UserPrefs.getHotline())));
        } catch (Exception e) {
            Toast.makeText(activity, "请手动拨打客服电话！", Toast.LENGTH_SHORT).show();
        }
    }

    public void release() {
        activity = null;
        drawerLayout = null;
    }
}
