package app.link;

/**
 * A link session, known by the id of the link that opened it.
 */
public final class LinkSession {
    final long linkId;

    LinkSession(long linkId) {
        this.linkId = linkId;
    }
}
