/*
 * Holds an immutable pair: a url string and an expiryMillis value, both set once by the
 * constructor.
 */
package app.link;

public final class LinkEntry {
    final String url;
    final long expiryMillis;

    LinkEntry(String linkMessage, long id) {
        url = linkMessage;
        expiryMillis = id;
    }
}
