package app.messaging;

/**
 * A holder handed to a remote-control session: holder is the AirHolder whose AirController is
 * told of resolution changes.
 */
public final class MessageTask {
    public Object holder;

    public MessageTask(Object holder) {
        this.holder = holder;
    }
}
