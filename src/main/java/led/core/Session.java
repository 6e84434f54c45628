/*
 * Holds the one variable context and the current value that the engine and screens share; the
 * current value starts as the shared empty value.
 */
package led.core;

import led.logging.Logger;

/**
 * The engine's running state: the variables' context and the current value.
 */
public class Session {
    private final ExecutionContext context = new ExecutionContext();
    private Value currentValue = Value.empty();

    public ExecutionContext getContext() {
        return context;
    }

    public Value getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(Value currentValue) {
        this.currentValue = currentValue;
    }

    public void reportError(String message) {
        // Logs at error level under the tag Session with no throwable; tests read these lines to
        // check failures.
        Logger.getInstance().log("Session", message, null);
    }
}
