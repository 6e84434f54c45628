/*
 * Singleton that appends a JSON object's entries to a base URL as form-encoded query parameters,
 * in the iteration order of its keys.
 */
package led.network;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

public class UrlBuilder {
    private static UrlBuilder instance;

    public static synchronized UrlBuilder getInstance() {
        if (instance == null) {
            instance = new UrlBuilder();
        }
        return instance;
    }

    /**
     * The base URL with the params added as a URL-encoded query.
     */
    public String buildUrl(String baseUrl, JSONObject params) throws UnsupportedEncodingException {
        StringBuilder url = new StringBuilder(baseUrl);
        // The separator starts as & when the base already has a query. Example from BeaconTest:
        // base /events with token "t 1" and locationId 7 gives /events?token=t+1&locationId=7,
        // because URLEncoder turns a space into +.
        char separator = baseUrl.contains("?") ? '&' : '?';
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            url.append(separator).append(URLEncoder.encode(key, "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(params.opt(key)), "UTF-8"));
            separator = '&';
        }
        return url.toString();
    }
}
