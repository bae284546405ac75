/*
 * One instance, made when the class loads and reached through getInstance, collects activities in
 * the order added; adding one twice stores it twice.
 */
package pub;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the app's open activities. */
public class ExitApplication {
    private static final ExitApplication instance = new ExitApplication();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ExitApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }
}
