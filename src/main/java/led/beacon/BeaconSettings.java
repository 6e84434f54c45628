/*
 * Read-only view over the parsed settings object; each getter looks up its key when called, so
 * nothing is checked until it is asked for.
 */
package led.beacon;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The beacon settings of beaconSettings.json. A key that is absent gives null.
 */
public class BeaconSettings {
    private final JSONObject json;

    public BeaconSettings(JSONObject json) {
        this.json = json;
    }

    public List<BeaconConfig> getBeacons() throws JSONException {
        JSONArray array = json.optJSONArray("beacons");
        // An absent or non-array beacons key gives null rather than an empty list; every entry
        // must be an object, or getJSONObject throws.
        if (array == null) {
            return null;
        }
        List<BeaconConfig> beacons = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            beacons.add(new BeaconConfig(array.getJSONObject(i)));
        }
        return beacons;
    }

    public String getBeaconLayout() {
        // isNull is true both for a missing key and for JSON null, so either gives null, while an
        // empty string stays empty.
        return json.isNull("beaconLayout") ? null : json.optString("beaconLayout");
    }

    public String getBaseUrl() {
        return json.isNull("baseUrl") ? null : json.optString("baseUrl");
    }

    /**
     * token, locationId and stayTime keep their JSON type, such as the number 7 for locationId in
     * BeaconTest, or are null when absent.
     */
    public Object getToken() {
        return json.opt("token");
    }

    public Object getLocationId() {
        return json.opt("locationId");
    }

    public Object getStayTime() {
        return json.opt("stayTime");
    }
}
