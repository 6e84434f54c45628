/*
 * Wraps one entry of the beacons array; getUuid gives null for an absent or JSON-null uuid, and
 * its string otherwise.
 */
package led.beacon;

import org.json.JSONObject;

/**
 * One beacon of the settings.
 */
public class BeaconConfig {
    private final JSONObject json;

    public BeaconConfig(JSONObject json) {
        this.json = json;
    }

    public String getUuid() {
        return json.isNull("uuid") ? null : json.optString("uuid");
    }
}
