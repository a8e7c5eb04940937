/*
 * Holds one frame's presentation time in ns together with the packets queued for it. Equality and
 * hash use both values, so instances act as plain values.
 */
package media;

import java.util.ArrayList;
import java.util.List;

public final class FramePackets {
   public final long presentationTimeNano;
   public final List packets;

   public FramePackets(long presentationTimeNano, ArrayList<PacketData> packets) {
      this.presentationTimeNano = presentationTimeNano;
      this.packets = packets;
   }

   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof FramePackets)) {
         return false;
      } else {
         FramePackets that = (FramePackets)other;
         if (this.presentationTimeNano != that.presentationTimeNano) {
            return false;
         } else {
            // areEqual also treats two null lists as equal.
            return kotlin.jvm.internal.Intrinsics.areEqual(this.packets, that.packets);
         }
      }
   }

   public final int hashCode() {
      // Example: pts 1 with an empty list gives 1 + 31 × 1 = 32.
      return this.packets.hashCode() + Long.hashCode(this.presentationTimeNano) * 31;
   }

   public final String toString() {
      StringBuilder builder = new StringBuilder("FramePackets(presentationTimeNano=");
      builder.append(this.presentationTimeNano);
      builder.append(", packets=");
      builder.append(this.packets);
      builder.append(')');
      return builder.toString();
   }
}
