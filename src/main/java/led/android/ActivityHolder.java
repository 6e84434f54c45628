/*
 * Static slot for the on-screen activity, which BaseActivity sets on create and resume, clears on
 * destroy, and shows push dialogs on.
 */
package led.android;

import android.app.Activity;

/**
 * Holds the activity that is on screen, for code that has no context of its own.
 */
public class ActivityHolder {
    private static Activity currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
