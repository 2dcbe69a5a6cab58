package app.network.request;

import io.grpc.okhttp.internal.e;

/**
 * Instances come only from HttpRequestBuilder, which refuses to build without a url, so url is
 * never null here.
 */
public final class HttpRequest {
    private final EpisodeCollection url;
    private final e headers;

    public e getHeaders() {
        return headers;
    }

    public EpisodeCollection getUrl() {
        return url;
    }

    public String toString() {
        // Only the url goes into the string form; headers are left out.
        return "Request{url=" + url + '}';
    }

    private HttpRequest(HttpRequestBuilder httpRequestBuilder) {
        this.url = httpRequestBuilder.url;
        this.headers = httpRequestBuilder.headers.c();
    }

    public static class HttpRequestBuilder {
        private EpisodeCollection url;
        private e.b_2 headers;

        public HttpRequest build() {
            // A builder whose setUrl was never called fails here.
            if (this.url != null) {
                return new HttpRequest(this);
            }
            throw new IllegalStateException("url == null");
        }

        public HttpRequestBuilder() {
            this.headers = new e.b_2();
        }

        public HttpRequestBuilder addHeader(String str, String str2) {
            this.headers.f(str, str2);
            return this;
        }

        public HttpRequestBuilder setUrl(EpisodeCollection cVar) {
            // Null is rejected at once, so a url set earlier can never be cleared.
            if (cVar != null) {
                this.url = cVar;
                return this;
            }
            throw new IllegalArgumentException("url == null");
        }
    }
}
