/*
 * Static helpers: one returns a random UUID string, the other opens a resource through this
 * class's loader first and the system loader second.
 */
package app.util3;

import java.io.InputStream;
import java.util.UUID;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    public static InputStream getResourceStream(String resource) {
        ClassLoader loader = ResourceUtils.class.getClassLoader();
        // Returns null if neither loader finds the resource; the class loader is checked for null
        // because getClassLoader may return null.
        InputStream stream = null;
        if (loader != null) {
            stream = loader.getResourceAsStream(resource);
        }
        if (stream == null) {
            stream = ClassLoader.getSystemResourceAsStream(resource);
        }
        return stream;
    }
}
