package app.fingerprint;

/**
 * Calling warmUp has no side effects, so extra calls change nothing.
 */
public final class PlayerWarmup {
    // Intentionally does nothing.
    public static void warmUp() {
    }
}
