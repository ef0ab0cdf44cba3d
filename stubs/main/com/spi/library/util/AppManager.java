// Stands in for the maker's library class com.spi.library.util.AppManager:
// the stack of open screens; exitApp finishes them all.
package com.spi.library.util;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activities = new Stack<>();

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.push(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void popActivity() {
        if (!activities.isEmpty()) {
            activities.pop();
        }
    }

    public void exitApp(Context context) {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
