/*
 * Singleton that maps the APP_CACHE/ prefix onto the application's cache directory, leaves other
 * paths unchanged, and on request creates the parent folder.
 */
package led.core;

import java.io.File;

import led.android.BeaconApplication;

/**
 * Turns the app's symbolic paths into file paths: "APP_CACHE/..." is under the app's cache folder.
 */
public class PathResolver {
    private static final String APP_CACHE = "APP_CACHE/";
    private static PathResolver instance;

    public static synchronized PathResolver getInstance() {
        if (instance == null) {
            instance = new PathResolver();
        }
        return instance;
    }

    /**
     * With createParent, the folder that holds the resolved file is made when it is missing.
     */
    public String resolvePath(String path, boolean createParent) {
        // Example: "APP_CACHE/beaconSettings.json" becomes that file inside the cache folder,
        // while "/data/x" stays "/data/x"; the prefix must match exactly, including case and the
        // slash.
        File file = path.startsWith(APP_CACHE)
                ? new File(BeaconApplication.getAppContext().getCacheDir(), path.substring(APP_CACHE.length()))
                : new File(path);
        if (createParent) {
            file.getParentFile().mkdirs();
        }
        return file.getPath();
    }
}
