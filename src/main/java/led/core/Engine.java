/*
 * Process-wide engine holding one session, one environment and the loaded script texts keyed by
 * file name. Screens call loadScripts with their assets, and run dispatches by operation name;
 * errors on either path go to the session's error log rather than being thrown.
 */
package led.core;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import led.app.QuickPayOperation;

/**
 * The app's script engine: it loads the script files and runs operations by name.
 */
public class Engine {
    private static Engine instance;

    private final Session session = new Session();
    private final Environment environment = new Environment();
    private final Map<String, String> scripts = new HashMap<>();

    /**
     * Lazy and synchronized, so every caller shares the same session and its variables.
     */
    public static synchronized Engine getInstance() {
        if (instance == null) {
            instance = new Engine();
        }
        return instance;
    }

    public Session getSession() {
        return session;
    }

    /**
     * Reads each script file from the app's assets. One that can't be opened is reported.
     */
    public void loadScripts(Context context, String... files) {
        for (String file : files) {
            // Loading a name again replaces its text; try-with-resources closes the stream even
            // when reading fails.
            try (InputStream in = context.getAssets().open(file)) {
                scripts.put(file, new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                session.reportError("Cannot open script " + file);
            }
        }
    }

    public Value run(String operationName, Value inputs) {
        if ("QuickPay".equals(operationName)) {
            return new QuickPayOperation(this, inputs, environment).execute();
        }
        // For the name Pay this logs "Unknown operation: Pay" and returns the shared empty value,
        // whose string is "".
        session.reportError("Unknown operation: " + operationName);
        return Value.empty();
    }
}
