/*
 * Holds one shared empty Marker, which every none() call returns.
 */
package led.util;

public class Markers {
    private static final Marker NONE = new Marker();

    public static Marker none() {
        return NONE;
    }
}
