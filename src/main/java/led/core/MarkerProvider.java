/*
 * Single-method contract that builds the Marker to display for a given string.
 */
package led.core;

import led.util.Marker;

public interface MarkerProvider {
    Marker createDisplayMarker(String str);
}
