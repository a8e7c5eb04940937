/*
 * Two packet policies selected by mode, each with a shared instance. Neither one drops a single
 * packet; they differ only in how they handle a full queue.
 */
package media;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class PacketQueuePolicy implements PacketPolicy {
	public static final PacketQueuePolicy clearWhenFull = new PacketQueuePolicy(0);
	public static final PacketQueuePolicy passThrough = new PacketQueuePolicy(1);

	public final int mode;

	public PacketQueuePolicy(int mode) {
		this.mode = mode;
	}

	@Override
	public final boolean accept(PacketDecoder decoder, PacketData data) {
		switch (this.mode) {
			case 0 -> {
				return false;
			}
			default -> {
				return false;
			}
		}
	}

	@Override
	public final List filterPackets(ArrayList queue) {
		switch (this.mode) {
			// Mode 0 discards the whole queue, logs how many packets went, and returns an empty
			// list. Any other mode returns the queue unchanged.
			case 0 -> {
				int size = queue.size();
				String logTag = "ClearQueueWhenFull";
				String message = "reducePacketBufferQueue: clear queue size = " + size;
				Log.v(logTag, message);
				return CollectionsKt.emptyList();
			}
			default -> {
				return (List) queue;
			}
		}
	}
}
