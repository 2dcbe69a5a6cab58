/*
 * A single shared Closeable whose close() only calls LinkResources.closeScope(). Since close()
 * declares no IOException, it can sit in try-with-resources without a catch.
 */
package app.link;

import java.io.Closeable;

public final class ResourceCloser implements Closeable {
    static final ResourceCloser INSTANCE = new ResourceCloser();

    private ResourceCloser() {}

    @Override
    public void close() {
        LinkResources.closeScope();
    }
}
