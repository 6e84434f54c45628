/*
 * Drives the engine's QuickPay operation from a running main screen: GenericCallback broadcasts
 * the session's current value to the app's own package, dismissAndDisplayScreen finishes the
 * screen with the resolved screen name as the result action, and unknown names log Session errors
 * and return empty values.
 */
package led.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import led.android.grancasinola.GranCasinoLaActivity;
import led.core.Engine;
import led.core.Value;

@RunWith(RobolectricTestRunner.class)
public class QuickPayTest {

    /**
     * Builds the map-shaped inputs that BaseOperation.getParameter reads; a null ScreenName is
     * stored as a null entry.
     */
    private static Value inputs(String operation, String screenName) {
        Map<String, Object> inputs = new HashMap<>();
        inputs.put("Operation", operation);
        inputs.put("ScreenName", screenName);
        return new Value(inputs);
    }

    @Test
    public void quickPayRunsFromTheMainScreen() {
        GranCasinoLaActivity activity = Robolectric.buildActivity(GranCasinoLaActivity.class).setup().get();
        Engine engine = Engine.getInstance();

        engine.getSession().setCurrentValue(new Value("paid 12.50"));
        engine.run("QuickPay", inputs("GenericCallback", null));
        // The broadcast is delivered on the main looper, so it is idled before the receiver's log
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("from.led.MESSAGE", sent.getAction());
        assertEquals(activity.getPackageName(), sent.getPackage());
        assertEquals("paid 12.50", sent.getStringExtra("from.led.MESSAGE"));
        // MessageReciever must log onRecieve when it gets the broadcast.
        assertEquals("onRecieve", ShadowLog.getLogsForTag("MessageReciever").get(0).msg);

        engine.getSession().getContext().setVariable("next", "Home");
        // "$next" resolves through the session context to "Home", which becomes the result
        // intent's action.
        engine.run("QuickPay", inputs("dismissAndDisplayScreen", "$next"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Home", shadowOf(activity).getResultIntent().getAction());

        assertEquals("", engine.run("QuickPay", inputs("Refund", null)).asString());
        // Session lines accumulate within the test: index 0 is the QuickPay error and index 1 is
        // the engine's unknown-operation error.
        assertEquals("Unknown QuickPay operation: Refund", ShadowLog.getLogsForTag("Session").get(0).msg);
        assertEquals("", engine.run("Pay", inputs("GenericCallback", null)).asString());
        assertEquals("Unknown operation: Pay", ShadowLog.getLogsForTag("Session").get(1).msg);
    }
}
