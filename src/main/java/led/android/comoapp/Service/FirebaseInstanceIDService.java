package led.android.comoapp.Service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import led.android.BaseActivity;
import led.android.BeaconApplication;
import led.push.PushRegistrar;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {
    /**
     * token refreshed
     */
    private void sendTokenToServer(String token) {
        BaseActivity.updatePushToken(token);
    }

    @Override
    public void onTokenRefresh() {
        // This matches the registration in ComoAppActivity.onResume. BaseActivity is also told of
        // the new token. A missing or empty token is neither registered nor passed on.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("FirebaseIDService", "aaa Refreshed token");
        if (refreshedToken != null && !refreshedToken.isEmpty()) {
            PushRegistrar.getInstance(BeaconApplication.getAppContext()).registerToken(refreshedToken);
            sendTokenToServer(refreshedToken);
        }
    }
}
