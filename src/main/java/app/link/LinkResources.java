package app.link;

/**
 * Holds the link handler in use; closing a link scope returns it to the root session.
 */
public final class LinkResources {
    private static final LinkHandler handler = new LinkHandler(LinkHandler.ROOT_ENTRY);

    private LinkResources() {}

    /**
     * Ends the current link scope: the handler is set back to its root session.
     */
    static void closeScope() {
        handler.setSession(handler.getRootSession());
    }
}
