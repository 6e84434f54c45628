/*
 * Lazily created singleton that turns beacon region callbacks into HTTP POSTs. setupRegions loads
 * settings from APP_CACHE/beaconSettings.json, builds one Region per configured UUID, registers
 * the configured layout and puts the BeaconManager in background mode; sendEvent needs the
 * settings it keeps. On enter, beacons already cached for the region are reported at once.
 * Otherwise ranging starts, and the ENTER waits in pendingRangings until the first ranging result
 * caches the beacons and sends it with its original time. On exit, cached beacons are reported and
 * both maps drop the region. Both maps are keyed by the region's unique id, which is the UUID
 * string.
 */
package led.beacon;

import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import led.android.BeaconApplication;
import led.core.PathResolver;
import led.network.HttpCallback;
import led.network.HttpClient;
import led.network.HttpMethod;
import led.network.UrlBuilder;
import led.util.FileUtils;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * update beacon status to server
 */
public class BeaconHelper {

    private static BeaconHelper instance;
    /**
     * Set only when setupRegions finds at least one region; startRanging dereferences it.
     */
    BeaconManager beaconManager;
    /**
     * Maps a region id to the enter event waiting for that region's first ranging result; created
     * on first use.
     */
    private HashMap<String, RegionEvent> pendingRangings;
    /**
     * Maps a region id to the beacons last ranged there. An entry lets later enters report without
     * ranging again.
     */
    private HashMap<String, Collection<Beacon>> beaconsByRegion;
    private final BeaconApplication application;

    /**
     * Non-null only after a successful setupRegions; until then sendEvent sends nothing.
     */
    private BeaconSettings settings;

    private BeaconHelper(BeaconApplication application) {
        this.application = application;
    }

    private String identifierToString(Identifier identifier) {
        // A null identifier gives null, which putOpt skips, so that key is left out of the
        // payload.
        return (identifier != null) ? identifier.toString() : null;
    }

    public static BeaconHelper getInstance(BeaconApplication application) {
        // Only the first caller's application is kept; the argument of later calls is ignored.
        if (instance == null) {
            instance = new BeaconHelper(application);
        }
        return instance;
    }

    private void cacheBeaconsForRegion(Collection<Beacon> beacons, String key) {
        if (beaconsByRegion == null) {
            beaconsByRegion = new HashMap<>();
        }
        // Every ranging result overwrites the region's cached beacons.
        beaconsByRegion.put(key, beacons);

        // A waiting event is sent once per ranged beacon, then removed, so later results only
        // refresh the cache. If the first result is empty, the waiting event is dropped without
        // sending anything.
        if (pendingRangings != null && pendingRangings.size() > 0 && pendingRangings.containsKey(key)) {
            RegionEvent pendingRanging = pendingRangings.get(key);
            for (Beacon beacon : beacons) {
                sendEvent(pendingRanging.getType(), beacon, pendingRanging.getTimestamp());
            }
            pendingRangings.remove(key);
        }
    }

    private void startRanging(Region region, BeaconEventType type) {

        String key = region.getUniqueId();
        try {
            // The time is taken now, so the event later reports when the region was entered, not
            // when ranging answered.
            RegionEvent pendingRanging = new RegionEvent(type, System.currentTimeMillis(), key);
            if (pendingRangings == null) {
                pendingRangings = new HashMap<>();
            }
            // A second enter before any result replaces the waiting event.
            pendingRangings.put(key, pendingRanging);

            // The notifier caches by the region id carried in each result, so one notifier serves
            // every region being ranged.
            beaconManager.setRangeNotifier(new RangeNotifier() {
                @Override
                public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
                    cacheBeaconsForRegion(beacons, region.getUniqueId());
                }
            });

            beaconManager.startRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            Log.e("BeaconsHelper", "failed in startRangingBeaconsInRegion", e);
        }
    }

    /**
     * Returns null when the file can't be read (silently), when FileUtils returns null, or when
     * the JSON is invalid (logged).
     */
    private BeaconSettings loadSettings() {
        String jsonPath = PathResolver.getInstance().resolvePath("APP_CACHE/beaconSettings.json", false);
        BeaconSettings settings = null;
        try {
            String jsonString = FileUtils.readFile(jsonPath);
            if (jsonString != null) {
                JSONObject jsonSettings = new JSONObject(jsonString);
                settings = new BeaconSettings(jsonSettings);
                Log.d("BeaconsHelper", "beaconSettings " + settings);
            }
        } catch (JSONException e) {
            Log.e("BeaconsHelper", "failed to load beacons settings", e);
        } catch (IOException e) {
            /* settings not readable */
        }
        return settings;
    }

    /**
     * Returns regions only when Bluetooth LE is available, settings load and at least one beacon
     * has a non-empty UUID. Every other path, exceptions included, returns null and leaves
     * beaconManager and settings unset.
     */
    public List<Region> setupRegions() {
        List<Region> regions = null;
        try {
            if (BeaconManager.getInstanceForApplication(application).checkAvailability()) {
                Log.d("BeaconsHelper", "setupBeacons available");
                BeaconSettings settings = loadSettings();
                if (settings != null) {
                    List<BeaconConfig> beacons = settings.getBeacons();
                    if (beacons != null && beacons.size() > 0) {
                        regions = new ArrayList<>();
                        for (BeaconConfig beacon : beacons) {
                            String beaconId = beacon.getUuid();
                            if (beaconId != null && beaconId.length() > 0) {
                                // The UUID serves as both the region id and the first identifier;
                                // null major and minor match any value. An unparseable UUID
                                // throws, and the outer catch makes the whole setup return null.
                                regions.add(new Region(beaconId, Identifier.parse(beaconId), null, null));
                            }
                        }

                        if (regions.size() > 0) {
                            beaconManager = BeaconManager.getInstanceForApplication(application);

                            // beacon layout from the settings
                            String beaconLayout = settings.getBeaconLayout();
                            // Each successful call appends a parser for the configured layout; the
                            // list is not cleared first.
                            beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(beaconLayout));

                            beaconManager.setBackgroundMode(true);
                            this.settings = settings;
                            return regions;
                        }

                    }
                }
            } else {
                Log.d("BeaconsHelper", "Bluetooth LE is not supported by this device");
            }
        }
        catch (Exception e) {
            Log.e("BeaconsHelper", "failed to setup beacons", e);
        }

        return null;
    }

    /**
     * Sends nothing for a null beacon or before settings exist. Failures while building the
     * request and network errors are only logged.
     */
    protected void sendEvent(BeaconEventType type, Beacon beacon, long timestamp) {
        try {
            if (settings != null && beacon != null) {

                // build request
                String baseUrl = settings.getBaseUrl();
                JSONObject params = new JSONObject();
                params.putOpt("token", settings.getToken());
                params.putOpt("locationId", settings.getLocationId());
                // token and locationId become URL parameters; putOpt leaves out whichever is null.
                String url = UrlBuilder.getInstance().buildUrl(baseUrl, params);

                String uuid = identifierToString(beacon.getId1());
                String major = identifierToString(beacon.getId2());
                String minor = identifierToString(beacon.getId3());

                JSONObject data = new JSONObject();
                data.putOpt("uuid", uuid);
                data.putOpt("major", major);
                data.putOpt("minor", minor);
                data.putOpt("type", type.toString());
                // Milliseconds become whole seconds by integer division, e.g. 12345678 becomes
                // 12345.
                data.putOpt("eventTime", timestamp / 1000);
                // stayTime is added only for STAY events, so ENTER and EXIT payloads omit it.
                if (BeaconEventType.STAY.equals(type)) {
                    data.putOpt("stayTime", settings.getStayTime());
                }

                // send to server
                HttpClient httpClient = new HttpClient();
                httpClient.send(
                        url, data, null, HttpMethod.POST,
                        new HttpCallback() {
                            @Override
                            public void onNetworkError(String errorMessage) {
                                Log.e("BeaconsHelper", "failed to send beacons http request: " + errorMessage);
                            }

                            @Override
                            public void onNetworkResponse(Object response) {
                                Log.d("BeaconsHelper", "send beacons http success: ");
                            }
                        });
            }
        } catch (Exception e) {
            Log.e("BeaconsHelper", "failed to send beacons http request", e);
        }
    }

    public void enterRegion(Region region) {
        Log.d("BeaconsHelper", "didEnterRegion " + region.toString());

        final BeaconEventType eventType = BeaconEventType.ENTER;
        String key = region.getUniqueId();
        // A cached region sends an ENTER per beacon stamped with the call time. A cached empty
        // list sends nothing and does not range again.
        if (beaconsByRegion != null && beaconsByRegion.containsKey(key)) {
            Collection<Beacon> beacons = beaconsByRegion.get(key);
            for (Beacon beacon : beacons) {
                sendEvent(eventType, beacon, System.currentTimeMillis());
            }
        } else {
            // With no cache, the ENTER is deferred to the first ranging result for this region.
            startRanging(region, BeaconEventType.ENTER);
        }
    }

    public void exitRegion(Region region) {
        Log.d("BeaconsHelper", "didExitRegion " + region.toString());

        String key = region.getUniqueId();
        final BeaconEventType eventType = BeaconEventType.EXIT;
        // EXIT is sent only for cached beacons. Removing the entry makes the next enter range
        // again. An exit before any ranging result sends nothing and drops the waiting enter.
        if (beaconsByRegion != null && beaconsByRegion.containsKey(key)) {
            Collection<Beacon> beacons = beaconsByRegion.get(key);
            for (Beacon beacon : beacons) {
                sendEvent(eventType, beacon, System.currentTimeMillis());
            }
            beaconsByRegion.remove(key);
        }
        if (pendingRangings != null) {
            pendingRangings.remove(key);
        }
    }

}
