/*
 * Configures the concrete app activity before BaseActivity's own onCreate runs: it sets the app
 * name and the three script files, and starts AppsFlyer tracking when a real key is configured. On
 * each resume it registers the current Firebase token and activates Facebook app events, then
 * calls super.
 */
package led.android.comoapp;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.iid.FirebaseInstanceId;

import led.android.BaseActivity;
import led.android.BeaconApplication;
import led.android.grancasinola.R;
import led.push.PushRegistrar;

public class ComoAppActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        appName = getString(R.string.app_name);

        //sets the Script to load
        setScriptFiles("client_xmls_code_Client_AppCore.led", "led/Compiled/client_xmls_code_common_AppPTBEs.led", "led/Compiled/client_xmls_coreXmls_Common_CruxPTBEs.led");

        try {
            String appsFlyerKey = getString(R.string.appsflyer_client_key);
            // An empty key, or one still holding the placeholder text, skips AppsFlyer entirely.
            if (!TextUtils.isEmpty(appsFlyerKey) && !"AppsFlyerClientKey".equals(appsFlyerKey)) {
                AppsFlyerLib.setAppsFlyerKey(appsFlyerKey);
                AppsFlyerLib.sendTracking(getApplicationContext());
            }
        } catch (Exception e) {
            Log.w("ComoAppActivity", "failed to set up AppsFlyer", e);
        }

        // Called last so that appName and the script files are already set when the base onCreate
        // runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // getToken can return null before a token exists. In that case nothing is registered here,
        // and the refresh service registers it later.
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null && !token.isEmpty()) {
            PushRegistrar.getInstance(BeaconApplication.getAppContext()).registerToken(token);
        }

        AppEventsLogger.activateApp(this, getString(R.string.facebook_app_id));
        super.onResume();
    }
}
