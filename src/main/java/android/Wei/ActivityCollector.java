/*
 * Keeps a static list of open screens so any of them can close the whole app at once. Screens
 * register through addActivity when created. exitApp finishes every listed screen that is not
 * already finishing, empties the list and finishes the caller.
 */
package android.Wei;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void finishActivity(Activity activity) {
        activities.remove(activity);
        activity.finish();
    }

    public static void exitApp(Activity activity) {
        for (Activity kept : activities) {
            if (!kept.isFinishing()) {
                kept.finish();
            }
        }
        activities.clear();
        activity.finish();
    }
}
