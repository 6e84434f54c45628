/*
 * Immutable wrapper around one object; empty() always returns the same instance, which holds null.
 */
package led.core;

import java.util.Map;

/**
 * A value of the script engine: it holds one object, or nothing.
 */
public class Value {
    private static final Value EMPTY = new Value(null);

    private final Object object;

    public Value(Object object) {
        this.object = object;
    }

    public static Value empty() {
        return EMPTY;
    }

    /**
     * The named entry of a value that holds named values (a Map); null otherwise.
     */
    public Object get(String name) {
        // A map with no such key and a value that is not a map both give null.
        return (object instanceof Map) ? ((Map<?, ?>) object).get(name) : null;
    }

    public String asString() {
        // Null reads as "", so an empty value and a value of "" print the same.
        return (object != null) ? object.toString() : "";
    }
}
