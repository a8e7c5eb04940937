package message;

/**
 * The channel kind a built message is sent on (StreamDataSource type 10 passes its count).
 */
public final class ChannelSettings {
    public final int kind;

    public ChannelSettings(int kind) {
        this.kind = kind;
    }
}
