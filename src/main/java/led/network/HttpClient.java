/*
 * Each send starts a new thread that opens the connection, writes the JSON body as UTF-8 and
 * reports one outcome to the callback. The callback runs on that worker thread, not the caller's,
 * so any work on views has to be handed to the main thread by the callback itself.
 */
package led.network;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends JSON requests off the main thread and calls back with the response body or the error.
 */
public class HttpClient {

    public void send(final String url, final JSONObject data, final Map<String, String> headers,
                     final HttpMethod method, final HttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method.name());
                    // Caller headers are set afterwards, so they can replace this Content-Type.
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    // Marks the connection as sending a body, which getOutputStream needs.
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(data.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    int status = connection.getResponseCode();
                    // Any status outside 200 to 299, such as 404, becomes "HTTP 404 from" plus the
                    // URL, and the body is not read.
                    if (status < 200 || status > 299) {
                        callback.onNetworkError("HTTP " + status + " from " + url);
                        return;
                    }
                    try (InputStream in = connection.getInputStream()) {
                        callback.onNetworkResponse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                } catch (IOException e) {
                    // Failures to connect, write or read all arrive as the exception's toString,
                    // and no retry is made.
                    callback.onNetworkError(e.toString());
                }
            }
        }).start();
    }
}
