/*
 * Base for script operations: the engine builds one with a map-shaped inputs value, and a subclass
 * reads its raw parameters, resolves $-references against the session's variables and returns a
 * Value from execute.
 */
package led.core;

import java.util.List;

/**
 * An operation of the script engine, run with its named inputs.
 */
public abstract class BaseOperation {
    private final Engine engine;
    private final Value inputs;
    private final Environment environment;

    protected BaseOperation(Engine engine, Value inputs, Environment environment) {
        this.engine = engine;
        this.inputs = inputs;
        this.environment = environment;
    }

    public Engine getEngine() {
        return engine;
    }

    /**
     * The raw parameter, as the inputs give it.
     */
    protected Object getParameter(String name) {
        return inputs.get(name);
    }

    /**
     * A raw "$name" reads the context's variable name; anything else is its own value.
     */
    protected Value evaluate(Object raw, ExecutionContext context) {
        // Example: raw "$next" with next set to "Home" gives a Value of "Home"; a "$" name with no
        // variable gives a Value holding null, and a non-string raw is wrapped as it is.
        if (raw instanceof String && ((String) raw).startsWith("$")) {
            return new Value(context.getVariable(((String) raw).substring(1)));
        }
        return new Value(raw);
    }

    protected String evaluateString(Value value, ExecutionContext context, String name) {
        return value.asString();
    }

    public abstract Value execute();

    public abstract List<Object> getExtraArgs();
}
