package io.grpc.stub;

/**
 * Base for stubs whose calls are tagged as blocking. Its newStub helpers stamp that tag on the
 * call options before the subclass factory builds the stub.
 */
public abstract class AbstractBlockingStub<S extends AbstractBlockingStub<S>> extends AbstractStub<S> {
    protected AbstractBlockingStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
        super(channel, callOptions);
    }

    public static <T extends AbstractStub<T>> T newStub(AbstractStub.StubFactory<T> factory, io.grpc.Channel channel) {
        return newStub(factory, channel, io.grpc.CallOptions.DEFAULT);
    }

    public static <T extends AbstractStub<T>> T newStub(AbstractStub.StubFactory<T> factory, io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
        // withOption yields new CallOptions carrying the BLOCKING tag, overriding any earlier stub
        // type. The callOptions passed in are not modified.
        return factory.newStub(channel, callOptions.withOption(ClientCalls.STUB_TYPE_OPTION, ClientCalls.StubType.BLOCKING));
    }
}
