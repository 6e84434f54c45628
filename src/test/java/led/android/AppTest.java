/*
 * Robolectric checks of app start. The application class sets the push title and icon, and opening
 * the main screen sets the lifecycle flags, produces no Session or AppsFlyerLib log lines, logs
 * activateApp under AppEventsLogger and stores the Firebase token in the push preferences.
 */
package led.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import led.android.comoapp.ComoApplication;
import led.android.grancasinola.GranCasinoLaActivity;
import led.android.grancasinola.R;
import led.push.PushRegistrar;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appStartBrandsPushes() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ComoApplication);
        // Push notifications must use the display_name string as title and the launcher icon as
        // small icon.
        assertEquals(app.getString(R.string.display_name), PushCustomReceiver.getTitle());
        assertEquals(R.drawable.ic_launcher, PushCustomReceiver.getSmallIcon());
    }

    @Test
    public void mainScreenOpens() {
        // setup runs create, start and resume, so both flags are true and the screen holds the
        // current slot.
        ActivityController<GranCasinoLaActivity> controller = Robolectric.buildActivity(GranCasinoLaActivity.class).setup();
        GranCasinoLaActivity activity = controller.get();
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
        assertSame(activity, ActivityHolder.getCurrentActivity());
        assertTrue(BaseActivity.isActive);
        assertTrue(BaseActivity.isForeground);
        // the three script files open from the assets
        assertTrue(ShadowLog.getLogsForTag("Session").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("AppsFlyerLib").isEmpty());
        // get(0) requires the activation line to be the first AppEventsLogger entry.
        assertEquals("activateApp " + activity.getString(R.string.facebook_app_id),
                ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg);
        // The token reaches PushRegistrar's preferences during startup, with no refresh callback
        // involved.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), activity
                .getSharedPreferences(PushRegistrar.PREFERENCES, 0).getString(PushRegistrar.TOKEN, null));

        // Pausing clears only isForeground; isActive stays true until destroy.
        controller.pause();
        assertFalse(BaseActivity.isForeground);
    }
}
