package led.util;

/**
 * A mark that an operation may put on what is displayed.
 */
public class Marker {
}
