/*
 * Lets a decoder accept single packets and filter drained packets during trimming.
 */
package media;

import java.util.ArrayList;
import java.util.List;

public interface PacketPolicy {
    boolean accept(PacketDecoder decoder, PacketData packetData);

    List filterPackets(ArrayList tmpPackets);
}
