package app.stats;

/**
 * Wall-clock times (ms) of one packet on its way through a decoder: queued (sent), taken into a
 * codec input buffer (received), decoded and released. A time is null until it happens.
 */
public final class PacketTracer {
    public final String packetId;
    public Long sentMs;
    public Long receivedMs;
    public Long decodedMs;
    public Long releasedMs;

    public PacketTracer(String packetId) {
        this.packetId = packetId;
    }
}
