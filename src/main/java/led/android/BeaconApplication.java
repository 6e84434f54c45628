/*
 * Base application that, on creation, stores the application context in a static field, starts
 * tracking and asks BeaconHelper for beacon regions. When regions come back it starts a
 * RegionBootstrap with this object as the BootstrapNotifier, plus a BackgroundPowerSaver. Enter
 * and exit callbacks go to the same BeaconHelper singleton, and state callbacks are ignored.
 */
package led.android;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.List;

import led.beacon.BeaconHelper;

import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;

/**
 * Main Application class: setup ALT beacon library
 * The class is abstract. Only subclasses such as ComoApplication are instantiated.
 */
public abstract class BeaconApplication extends Application implements BootstrapNotifier {

    private static final String TAG = "MainApplication";
    private RegionBootstrap beaconBootstrap;
    private BackgroundPowerSaver backgroundPowerSaver;
    /**
     * This is set right after super.onCreate, so it is in place while setupTracking and
     * setupBeacons run.
     */
    private static Context appContext;

    /**
     * Returns null until onCreate has stored the context.
     */
    public static Context getAppContext() {
        return appContext;
    }

    private void setupTracking() {
        AppTracker.init(this.getApplicationContext(), this.getPackageName());
    }

    private void setupBeacons() {
        Log.d(TAG, "setupBeacons");
        try {
            List<Region> regions = BeaconHelper.getInstance(this).setupRegions();
            // A null or empty list means no BLE support, no readable settings or no usable UUID,
            // so no bootstrap is started and both fields stay null.
            if (regions != null && regions.size() > 0) {
                Log.d(TAG, "setupBeacons with regions");
                beaconBootstrap = new RegionBootstrap(this, regions);
                backgroundPowerSaver = new BackgroundPowerSaver(this);
            }
        } catch (Exception e) {
            // Failures are only logged, so onCreate still completes.
            Log.e(TAG, "failed to setup beacons", e);
        }
    }

    @Override
    public void didEnterRegion(Region region) {
        BeaconHelper.getInstance(this).enterRegion(region);
    }

    @Override
    public void didExitRegion(Region region) {
        BeaconHelper.getInstance(this).exitRegion(region);
    }

    @Override
    public void didDetermineStateForRegion(int state, Region region) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        setupTracking();
        setupBeacons();
    }
}
