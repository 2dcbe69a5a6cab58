/*
 * Pairs an okhttp3 HttpUrl with Headers, assembled through the nested HttpRequestBuilder, whose
 * build refuses to create a request until a URL has been set.
 */
package app.network.request;

import okhttp3.Headers;
import okhttp3.HttpUrl;

public final class HttpRequest {
    private final HttpUrl url;
    private final Headers headers;

    public Headers getHeaders() {
        return headers;
    }

    public HttpUrl getUrl() {
        return url;
    }

    /**
     * Only the URL is printed, so header values do not appear wherever toString is used.
     */
    public String toString() {
        return "Request{url=" + url + '}';
    }

    private HttpRequest(HttpRequestBuilder httpRequestBuilder) {
        this.url = httpRequestBuilder.url;
        // Headers.Builder.build takes a snapshot, so headers added to the builder after build do
        // not change this request.
        this.headers = httpRequestBuilder.headers.build();
    }

    public static class HttpRequestBuilder {
        private HttpUrl url;
        private Headers.Builder headers;

        public HttpRequest build() {
            if (this.url != null) {
                return new HttpRequest(this);
            }
            throw new IllegalStateException("url == null");
        }

        public HttpRequestBuilder() {
            this.headers = new Headers.Builder();
        }

        public HttpRequestBuilder addHeader(String name, String value) {
            this.headers.add(name, value);
            return this;
        }

        public HttpRequestBuilder setUrl(HttpUrl url) {
            if (url != null) {
                this.url = url;
                return this;
            }
            throw new IllegalArgumentException("url == null");
        }
    }
}
