/*
 * Checks the Firebase refresh service: a refreshed token is saved to the push preferences and set
 * as the PushToken script variable, while a null token leaves the preferences without a token key.
 */
package led.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.google.firebase.iid.FirebaseInstanceId;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import led.android.comoapp.Service.FirebaseInstanceIDService;
import led.core.Engine;
import led.push.PushRegistrar;

@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    @Test
    public void refreshedTokenIsRegisteredAndHandedToTheScripts() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupService(FirebaseInstanceIDService.class).onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, app.getSharedPreferences(PushRegistrar.PREFERENCES, 0).getString(PushRegistrar.TOKEN, null));
        assertEquals(token, Engine.getInstance().getSession().getContext().getVariable("PushToken"));
    }

    @Test
    public void tokenNotYetIssuedIsNotRegistered() throws Exception {
        // Replaces the static FirebaseInstanceId instance by reflection with one whose getToken
        // returns null, as before a token is issued.
        Field instance = FirebaseInstanceId.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new FirebaseInstanceId() {
            @Override
            public String getToken() {
                return null;
            }
        });
        try {
            Robolectric.setupService(FirebaseInstanceIDService.class).onTokenRefresh();
            // The token key must be absent from the push preferences after the refresh.
            assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(PushRegistrar.PREFERENCES, 0).contains(PushRegistrar.TOKEN));
        } finally {
            // Reset in finally, so the stub does not reach other tests even when the assertion
            // fails.
            instance.set(null, null);
        }
    }
}
