package led.core;

/**
 * What the engine hands each operation it runs.
 */
public class Environment {
}
