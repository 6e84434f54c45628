package led.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.firebase.iid.FirebaseInstanceId;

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
}
