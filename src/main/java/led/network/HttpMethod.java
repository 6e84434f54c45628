/*
 * Names the request method; HttpClient passes name() straight to setRequestMethod.
 */
package led.network;

public enum HttpMethod {
    POST
}
