/*
 * Kinds of region event; BeaconTest sees ENTER and EXIT posted as the type field.
 */
package led.beacon;

public enum BeaconEventType {
    ENTER, EXIT, STAY
}
