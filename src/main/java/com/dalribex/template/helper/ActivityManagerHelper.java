/*
 * Process-wide singleton that keeps a list of activities which callers add and remove. The list
 * holds strong references, so an activity stays reachable until it is removed. Duplicates are
 * kept, and remove drops only the first match.
 */
package com.dalribex.template.helper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付流程中打开的页面
 */
public class ActivityManagerHelper {

    private static final ActivityManagerHelper instance = new ActivityManagerHelper();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManagerHelper getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
