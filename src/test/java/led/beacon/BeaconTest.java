/*
 * Runs beacon monitoring end to end against a local HTTP server. Settings written to the cache
 * folder make the application start monitoring, and region entry with ranging, then exit, each
 * post a JSON event to baseUrl with the token and locationId as query parameters.
 */
package led.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import led.android.BeaconApplication;

@RunWith(RobolectricTestRunner.class)
public class BeaconTest {
    private static final String UUID = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";

    private static Field field(String name) throws Exception {
        Field field = BeaconApplication.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Waits up to ten seconds because posts are sent from a background thread; the path check
     * includes the encoded query, and the body is parsed from the first brace on.
     */
    private static JSONObject post(BlockingQueue<String> posts, String path) throws Exception {
        String request = posts.poll(10, TimeUnit.SECONDS);
        assertNotNull(request);
        assertTrue(request, request.startsWith("POST " + path + " "));
        return new JSONObject(request.substring(request.indexOf('{')));
    }

    @Test
    public void regionEventsArePostedToTheServer() throws Exception {
        BlockingQueue<String> posts = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, which is read back into baseUrl.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            posts.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 means no response body, and closing the exchange lets the client's
            // read finish.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();

        BeaconApplication app = (BeaconApplication) RuntimeEnvironment.getApplication();
        // Bluetooth LE is reported present and enabled before the first onCreate.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        app.onCreate();
        // Without a settings file no bootstrap is created.
        assertNull(field("beaconBootstrap").get(app));

        // The second beacon has an empty uuid, and only one region ends up monitored.
        String settings = "{\"beacons\":[{\"uuid\":\"" + UUID + "\"},{\"uuid\":\"\"}],"
                + "\"beaconLayout\":\"m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24\","
                + "\"baseUrl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/events\","
                + "\"token\":\"t 1\",\"locationId\":7}";
        Files.write(new File(app.getCacheDir(), "beaconSettings.json").toPath(), settings.getBytes(StandardCharsets.UTF_8));
        // a fresh process: the app's context is not known yet
        field("appContext").set(null, null);
        // The settings file now exists, so this start creates a bootstrap.
        app.onCreate();
        assertNotNull(field("beaconBootstrap").get(app));
        BeaconManager manager = BeaconManager.getInstanceForApplication(app);
        assertEquals(1, manager.getMonitoredRegions().size());
        Region region = manager.getMonitoredRegions().iterator().next();
        // The region's unique id is the beacon's uuid.
        assertEquals(UUID, region.getUniqueId());

        // The ENTER post is checked only after ranging has supplied the beacon's major and minor.
        app.didEnterRegion(region);
        Beacon beacon = new Beacon.Builder().setId1(UUID).setId2("3").setId3("12").setRssi(-60).setTxPower(-59).build();
        // In seconds, like eventTime, which must fall within five seconds of it.
        long now = System.currentTimeMillis() / 1000;
        // Ranging is delivered by calling every registered notifier directly.
        for (RangeNotifier notifier : manager.getRangingNotifiers()) {
            notifier.didRangeBeaconsInRegion(Collections.singletonList(beacon), region);
        }
        JSONObject enter = post(posts, "/events?token=t+1&locationId=7");
        assertEquals("ENTER", enter.getString("type"));
        assertEquals(UUID, enter.getString("uuid"));
        assertEquals("3", enter.getString("major"));
        assertEquals("12", enter.getString("minor"));
        assertTrue(Math.abs(enter.getLong("eventTime") - now) < 5);

        app.didExitRegion(region);
        // Exit is posted with no further ranging pass.
        assertEquals("EXIT", post(posts, "/events?token=t+1&locationId=7").getString("type"));
        // A delay of 0 stops the server at once.
        server.stop(0);
    }
}
