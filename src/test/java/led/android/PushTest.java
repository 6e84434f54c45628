/*
 * Robolectric tests of push and message delivery through broadcasts and the Firebase service. A
 * push becomes a dialog on the current screen when one is in the foreground and notification 10
 * otherwise, and with no screen the dialog appears once the first screen resumes. Each test
 * destroys its screen afterwards, so the static foreground flags and the current-activity slot
 * don't carry into the next test.
 */
package led.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import led.android.comoapp.Service.FirebaseMessagingService;
import led.android.grancasinola.GranCasinoLaActivity;
import led.android.grancasinola.R;
import led.core.Engine;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    private ActivityController<GranCasinoLaActivity> screen;

    private void startScreen() {
        screen = Robolectric.buildActivity(GranCasinoLaActivity.class).setup();
    }

    @After
    public void closeScreen() {
        if (screen != null) {
            // The full teardown sets isActive false and empties the current-activity slot.
            screen.pause().stop().destroy();
        }
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so it is idled before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void parsePush(String data) {
        broadcast(new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", data));
    }

    private void assertDialog(String text) {
        ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        assertEquals(app.getString(R.string.app_name), dialog.getTitle().toString());
        assertEquals(text, dialog.getMessage().toString());
    }

    private void assertNotification(String text, Class<?> opens) {
        Notification notification = notifications.getNotification(10);
        assertEquals(app.getString(R.string.display_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, notification.extras.getString(Notification.EXTRA_TEXT));
        // The content intent must open the given class, which differs between Parse and Firebase
        // pushes.
        assertEquals(opens.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void parsePushNotifiesOrShowsDialog() {
        startScreen();
        // Paused, the screen is not in the foreground, so the push must become a notification and
        // open no dialog.
        screen.pause();
        parsePush("{\"msg\":\"Table 7 is free\"}");
        assertNotification("Table 7 is free", GranCasinoLaActivity.class);
        assertNull(ShadowAlertDialog.getLatestDialog());

        screen.resume();
        // A USER_PRESENT broadcast alone must not show a dialog.
        broadcast(new Intent("android.intent.action.USER_PRESENT"));
        assertNull(ShadowAlertDialog.getLatestDialog());
        parsePush("{\"title\":\"Jackpot\"}");
        // The data has no msg key, so the title is what the dialog shows.
        assertDialog("Jackpot");
        // a push with no msg clears the notifications shown before
        assertEquals(0, notifications.size());
    }

    @Test
    public void parsePushBeforeAnyScreenWaitsForIt() {
        // No screen has started yet, so the push can only be notified.
        parsePush("{\"msg\":\"Welcome\"}");
        assertNotification("Welcome", GranCasinoLaActivity.class);
        startScreen();
        // The new screen's onResume finds the pending push and opens the dialog.
        assertDialog("Welcome");
    }

    @Test
    public void firebasePushNotifiesOrShowsDialog() {
        startScreen();
        FirebaseMessagingService service = Robolectric.setupService(FirebaseMessagingService.class);
        // Called directly on the service instance, with no broadcast; the screen is in the
        // foreground, so a dialog shows and nothing is notified.
        service.onMessageReceived(new RemoteMessage("Doors open at 8"));
        assertDialog("Doors open at 8");
        assertEquals(0, notifications.size());

        screen.pause();
        // A message with null text posts no notification.
        service.onMessageReceived(new RemoteMessage(null));
        assertEquals(0, notifications.size());
        service.onMessageReceived(new RemoteMessage("Last call"));
        // Firebase notifications open BaseActivity rather than the casino screen.
        assertNotification("Last call", BaseActivity.class);
    }

    @Test
    public void messageReachesTheSession() {
        // With no screen the message is only stored, so the session still holds the empty value.
        broadcast(new Intent("from.led.MESSAGE").putExtra("from.led.MESSAGE", "early"));
        assertEquals("", Engine.getInstance().getSession().getCurrentValue().asString());
        startScreen();
        // The first onResume applies the message that arrived earlier.
        assertEquals("early", Engine.getInstance().getSession().getCurrentValue().asString());

        broadcast(new Intent("from.led.MESSAGE").putExtra("from.led.MESSAGE", "now"));
        // With a screen running, the message takes effect at once, without waiting for a resume.
        assertEquals("now", Engine.getInstance().getSession().getCurrentValue().asString());
    }
}
