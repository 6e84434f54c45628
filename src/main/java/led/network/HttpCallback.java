/*
 * Called on HttpClient's worker thread with either an error message or the response body string.
 */
package led.network;

public interface HttpCallback {
    void onNetworkError(String errorMessage);

    void onNetworkResponse(Object response);
}
