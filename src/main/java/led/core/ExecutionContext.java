/*
 * A plain name-to-object map with no scoping: setting a name replaces its value, and an unset name
 * reads as null.
 */
package led.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The named variables that the scripts and the app share.
 */
public class ExecutionContext {
    private final Map<String, Object> variables = new HashMap<>();

    public Object getVariable(String name) {
        return variables.get(name);
    }

    public void setVariable(String name, Object value) {
        variables.put(name, value);
    }
}
