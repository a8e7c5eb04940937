/*
 * Concrete PacketDecoder that adds nothing and passes the capacity straight through.
 */
package media;

public final class SimplePacketDecoder extends PacketDecoder {
    public SimplePacketDecoder(int bufferCapacity) {
        super(bufferCapacity);
    }
}
