/*
 * Base handler bound to one shared root entry and one shared root session. Its protected methods
 * are hooks whose base versions either do nothing or return those roots.
 */
package app.link;

public class LinkHandler {
    /**
     * Long.MIN_VALUE serves as the id of both the root entry and the root session.
     */
    private static final long NO_LINK_ID = Long.MIN_VALUE;

    static final LinkEntry ROOT_ENTRY = new LinkEntry("", NO_LINK_ID);
    static final LinkSession ROOT_SESSION = new LinkSession(NO_LINK_ID);

    protected LinkHandler(LinkEntry rootEntry) {
        // Only the shared root entry may be used to construct a handler.
        if (rootEntry != ROOT_ENTRY) {
            // The check compares references, so even a new LinkEntry with equal fields fails here
            // with an AssertionError.
            throw new AssertionError("nope");
        }
    }

    protected void attachEntry(LinkEntry linkEntry) {

    }

    /**
     * Ignores both arguments and always returns the shared ROOT_ENTRY.
     */
    protected LinkEntry createEntry(String linkMessage, long id) {
        return ROOT_ENTRY;
    }

    protected void bindEntry(String linkId, LinkEntry entry) {
    }

    protected void setSession(LinkSession session) {
    }

    protected LinkSession getRootSession() {
        return ROOT_SESSION;
    }

    protected void onLinkTarget(String currentLinkMessage) {
    }

    protected void reset() {
    }
}
