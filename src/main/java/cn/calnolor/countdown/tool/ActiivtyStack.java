/*
 * Keeps live activities in push order so the newest can be fetched and all can be finished at
 * once. BaseActivity pushes in onCreate and pops in onDestroy.
 */
package cn.calnolor.countdown.tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActiivtyStack {
    private static final ActiivtyStack instance = new ActiivtyStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActiivtyStack getScreenManager() {
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.add(activity);
    }

    public void popActivity(Activity activity) {
        activities.remove(activity);
    }

    public Activity getTopActivity() {
        // Null when no activity is registered.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void clearAllActivity() {
        // Walks a copy so removals during the loop cannot disturb it. The clear afterwards turns
        // any later popActivity for these activities into a no-op.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
