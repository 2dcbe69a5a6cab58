/*
 * Hands out new RequestBuilder objects. One shared InstanceProvider is created by the holder class
 * on first use, and each get returns a new builder.
 */
package app.cache;

import app.di.runtime.InjectionProvider;

public final class InstanceProvider implements InjectionProvider {

    private static final class InstanceHolder {

        static final InstanceProvider instance = new InstanceProvider();
    }

    public static InstanceProvider getInstance() {
        return InstanceHolder.instance;
    }

    @Override

    public RequestBuilder get() {
        return createRequestBuilder();
    }

    public static RequestBuilder createRequestBuilder() {
        return new RequestBuilder();
    }
}
