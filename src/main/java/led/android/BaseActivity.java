/*
 * Base screen that keeps static lifecycle flags and the current-activity slot, loads its script
 * files into the engine on create, and shows pushes and messages that arrived earlier. Other code
 * sets the pending flags and intents through the static setters, and onResume then calls
 * handlePush or handleMessage, so a push that arrives with no screen waits for the next resume. A
 * subclass must call setScriptFiles and set appName before super.onCreate, since onCreate reads
 * both right away.
 */
package led.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import led.core.Engine;
import led.core.Value;
import led.logging.Logger;

/**
 * The app's screens: they keep the foreground flags and the current activity, load the scripts,
 * and show the pushes and messages that the receivers and services hand on.
 */
public class BaseActivity extends Activity {
    /**
     * isActive is true from onCreate until onDestroy, and isForeground from onResume until
     * onPause; both are static, so they describe whichever screen changed them last.
     */
    public static boolean isActive;
    public static boolean isForeground;

    /**
     * Shared by all screens: a setter stores the intent or flag, and the next onResume consumes
     * it.
     */
    private static boolean pushReceived;
    private static boolean pushPending;
    private static Intent pushIntent;
    private static boolean messagePending;
    private static Intent messageIntent;

    protected String appName;
    private String[] scriptFiles;

    protected void setScriptFiles(String... scriptFiles) {
        this.scriptFiles = scriptFiles;
    }

    public static void setPushReceived(boolean pushReceived) {
        BaseActivity.pushReceived = pushReceived;
    }

    public static void setPushIntent(Intent pushIntent) {
        BaseActivity.pushIntent = pushIntent;
    }

    public static void setPushPending(boolean pushPending) {
        BaseActivity.pushPending = pushPending;
    }

    public static void setMessageIntent(Intent messageIntent) {
        BaseActivity.messageIntent = messageIntent;
    }

    public static void setMessagePending(boolean messagePending) {
        BaseActivity.messagePending = messagePending;
    }

    /**
     * Shows the push's text, its msg or else its title, in a dialog on the current activity.
     */
    public static void handlePush() {
        // The flag is cleared first, so a push whose data fails to parse is still consumed and the
        // next resume does not show it again.
        pushPending = false;
        String text = "";
        try {
            JSONObject data = new JSONObject(pushIntent.getStringExtra("com.parse.Data"));
            // msg wins over title, so {"title":"Jackpot"} shows Jackpot; if neither key exists,
            // getString throws, the text stays empty and the dialog still opens.
            text = data.has("msg") ? data.getString("msg") : data.getString("title");
        } catch (JSONException e) {
            Logger.getInstance().log("BaseActivity", "JSONException: ", e);
        }
        // The dialog's title is that screen's appName.
        BaseActivity activity = (BaseActivity) ActivityHolder.getCurrentActivity();
        new AlertDialog.Builder(activity)
                .setTitle(activity.appName)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The message's text becomes the script session's current value.
     */
    public static void handleMessage() {
        messagePending = false;
        // The from.led.MESSAGE extra replaces whatever current value the session held.
        Engine.getInstance().getSession().setCurrentValue(new Value(messageIntent.getStringExtra("from.led.MESSAGE")));
    }

    public static void updatePushToken(String token) {
        // Scripts see the token as the context variable PushToken, and a later token overwrites
        // it.
        Engine.getInstance().getSession().getContext().setVariable("PushToken", token);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        // Set here as well as in onResume, so the slot is filled as soon as the screen exists.
        ActivityHolder.setCurrentActivity(this);
        if (appName != null) {
            setTitle(appName);
        }
        if (scriptFiles != null) {
            // This activity serves as the context, so the files open from its assets; a file that
            // fails is reported to the session, not thrown.
            Engine.getInstance().loadScripts(this, scriptFiles);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // Resuming retakes the slot, so a screen returned to becomes current again before any
        // pending push is shown on it.
        ActivityHolder.setCurrentActivity(this);
        // A push or message that arrived while no screen was resumed is shown now, on this screen.
        if (pushPending) {
            handlePush();
        }
        if (messagePending) {
            handleMessage();
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super, so the flag is already false while the rest of the pause runs.
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        isActive = false;
        // The slot is cleared only if it still points here; a screen that resumed in the meantime
        // keeps its place.
        if (ActivityHolder.getCurrentActivity() == this) {
            ActivityHolder.setCurrentActivity(null);
        }
        super.onDestroy();
    }
}
