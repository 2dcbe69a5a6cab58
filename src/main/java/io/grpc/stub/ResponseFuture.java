/*
 * Declares an abstract StreamObserver with no members of its own; concrete subclasses must supply
 * every observer method.
 */
package io.grpc.stub;

public abstract class ResponseFuture<V> implements StreamObserver<V> {}
