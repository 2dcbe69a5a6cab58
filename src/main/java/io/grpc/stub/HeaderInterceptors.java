/*
 * Makes a client interceptor that adds one fixed set of headers to every call through it. Each
 * intercepted call is wrapped in a HeaderAddingCall, which merges those headers in start and
 * forwards everything else unchanged.
 */
package io.grpc.stub;

import com.google.common.base.Preconditions;

import io.grpc.ForwardingClientCall;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;

public final class HeaderInterceptors {
    public static io.grpc.ClientInterceptor create(Metadata extraHeaders) {
        return new ExtraHeadersInterceptor(extraHeaders);
    }

    private static final class ExtraHeadersInterceptor implements io.grpc.ClientInterceptor {
        private final Metadata extraHeaders;

        ExtraHeadersInterceptor(Metadata extraHeaders) {
            // A null header set fails here, when the interceptor is created, rather than on the
            // first call.
            this.extraHeaders = Preconditions.checkNotNull(extraHeaders, "extraHeaders");
        }

        @Override
        public <ReqT, RespT> io.grpc.ClientCall<ReqT, RespT> interceptCall(MethodDescriptor<ReqT, RespT> method, io.grpc.CallOptions callOptions, io.grpc.Channel next) {
            return new HeaderAddingCall<>(next.newCall(method, callOptions));
        }

        private final class HeaderAddingCall<ReqT, RespT> extends ForwardingClientCall.SimpleForwardingClientCall<ReqT, RespT> {
            HeaderAddingCall(io.grpc.ClientCall<ReqT, RespT> call) {
                super(call);
            }

            /**
             * Metadata.merge only adds: a key already present keeps its values and also gains the
             * extra ones.
             */
            @Override
            public void start(io.grpc.ClientCall.Listener<RespT> responseListener, Metadata headers) {
                // Add the extra headers to the outgoing headers before the call starts.
                headers.merge(ExtraHeadersInterceptor.this.extraHeaders);
                super.start(responseListener, headers);
            }
        }
    }
}
