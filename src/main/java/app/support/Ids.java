package app.support;

import java.util.UUID;

/**
 * Generated identifiers.
 */
public final class Ids {

    private Ids() {
    }

    /**
     * A new random (version 4) UUID in its usual string form.
     */
    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }
}
