/*
 * Checks two parts of the network code: UrlBuilder's query encoding, as plain strings, and
 * HttpClient's handling of response status, against a throwaway HttpServer on a free loopback
 * port. The callback puts each outcome in a queue that the test polls, so a result from another
 * thread is awaited before the next request goes out.
 */
package led.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;

public class NetworkTest {

    @Test
    public void queryIsEncodedAndJoinedToAnExistingOne() throws Exception {
        JSONObject params = new JSONObject().put("token", "a b&c").put("locationId", 7);
        // Space becomes +, & becomes %26, and the new pairs are added to the existing v=1 with &.
        assertEquals("http://h/e?v=1&token=a+b%26c&locationId=7", UrlBuilder.getInstance().buildUrl("http://h/e?v=1", params));
        // With no parameters the URL comes back unchanged, without a trailing ?.
        assertEquals("http://h/e", UrlBuilder.getInstance().buildUrl("http://h/e", new JSONObject()));
    }

    @Test
    public void statusOutside2xxIsAnError() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only /ok gets 200; any other path gets 500 with the same body, so only the status
            // differs.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 500, 0);
            exchange.getResponseBody().write("done".getBytes());
            exchange.close();
        });
        server.start();
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onNetworkError(String errorMessage) {
                results.add("error " + errorMessage);
            }

            @Override
            public void onNetworkResponse(Object response) {
                results.add("response " + response);
            }
        };
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        new HttpClient().send(base + "/ok", new JSONObject(), null, HttpMethod.POST, callback);
        assertEquals("response done", results.poll(10, TimeUnit.SECONDS));
        new HttpClient().send(base + "/fail", new JSONObject(), null, HttpMethod.POST, callback);
        // A 500 reaches onNetworkError with a message starting HTTP 500, not onNetworkResponse.
        assertTrue(results.poll(10, TimeUnit.SECONDS).startsWith("error HTTP 500"));
        server.stop(0);
    }
}
