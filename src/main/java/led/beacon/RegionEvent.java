/*
 * Immutable record of one region event's type, timestamp and region id, all set once in the
 * constructor.
 */
package led.beacon;

/**
 * An event of a region, kept until its beacons are known.
 */
public class RegionEvent {
    private final BeaconEventType type;
    /**
     * The unit is whatever the caller passes; no conversion is done here.
     */
    private final long timestamp;
    private final String regionId;

    public RegionEvent(BeaconEventType type, long timestamp, String regionId) {
        this.type = type;
        this.timestamp = timestamp;
        this.regionId = regionId;
    }

    public BeaconEventType getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
