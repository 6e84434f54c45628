/*
 * Lazy singleton bound to the application context that stores the push token under the key token
 * in the private preferences file push, which tests read back directly.
 */
package led.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the device's push token in the app's SharedPreferences.
 */
public class PushRegistrar {
    public static final String PREFERENCES = "push";
    public static final String TOKEN = "token";

    private static PushRegistrar instance;
    private final SharedPreferences preferences;

    private PushRegistrar(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized PushRegistrar getInstance(Context context) {
        if (instance == null) {
            // Taking the application context keeps the singleton from holding on to whichever
            // activity or service called first.
            instance = new PushRegistrar(context.getApplicationContext());
        }
        return instance;
    }

    public void registerToken(String token) {
        // apply writes in the background, and a later token overwrites the earlier one.
        preferences.edit().putString(TOKEN, token).apply();
    }
}
