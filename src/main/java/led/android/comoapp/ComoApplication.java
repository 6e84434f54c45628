package led.android.comoapp;

import led.android.BeaconApplication;
import led.android.PushCustomReceiver;
import led.android.grancasinola.R;

public class ComoApplication extends BeaconApplication {

    @Override
    public void onCreate() {
        // These are set before super.onCreate, so pushes have a title and icon from the first
        // broadcast.
        PushCustomReceiver.setTitle(getString(R.string.display_name));
        PushCustomReceiver.setSmallIcon(R.drawable.ic_launcher);

        super.onCreate();
    }
}
