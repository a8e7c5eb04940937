package app.receiver;

/**
 * What a receiver connection reports to. For a Wi-Fi display stream the owner is the session's
 * control unit and context the Android context its views are made with; other receivers keep their
 * callbacks or controller here. Fields are untyped: each user casts what it stored.
 */
public final class ReceiverContext {
    public Object owner;
    public Object context;
    public Object callbacks;
    public Object controller;

    public ReceiverContext(Object owner, Object context) {
        this.owner = owner;
        this.context = context;
    }

    /** A Cast web-receiver app's (kind 22): the receiver's state, whose sessions it is shown among, and the URL it loads. */
    public Object sessionTable;
    public Object webAppUrl;

    public ReceiverContext(Object sessionTable, Object webAppUrl, int kind) {
        this.sessionTable = sessionTable;
        this.webAppUrl = webAppUrl;
    }
}
