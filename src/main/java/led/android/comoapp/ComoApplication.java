package led.android.comoapp;

import led.android.BeaconApplication;
import led.android.PushCustomReceiver;
import led.android.grancasinola.GranCasinoLaActivity;
import led.android.grancasinola.R;

public class ComoApplication extends BeaconApplication {

    @Override
    public void onCreate() {
        // These are set before super.onCreate, so pushes have a title, icon and launch activity
        // from the first broadcast.
        PushCustomReceiver.setTitle(getString(R.string.display_name));
        PushCustomReceiver.setSmallIcon(R.drawable.ic_launcher);
        PushCustomReceiver.setLaunchActivity(GranCasinoLaActivity.class);

        super.onCreate();
    }
}
