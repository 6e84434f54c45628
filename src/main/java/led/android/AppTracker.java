/*
 * Stores the context and package name handed to init in static fields and logs the package name at
 * info level under the tag AppTracker.
 */
package led.android;

import android.content.Context;

import led.logging.Logger;

/**
 * Keeps the application context and package name that the app starts with.
 */
public class AppTracker {
    private static Context context;
    private static String packageName;

    public static void init(Context context, String packageName) {
        AppTracker.context = context;
        AppTracker.packageName = packageName;
        Logger.getInstance().logInfo("AppTracker", "init " + packageName);
    }
}
