/*
 * Supplies two callbacks for PacketDecoder, chosen by kind. One pulls the next usable packet from
 * the decoder's queue. The other turns the packets queued for one codec input buffer into a
 * FramePackets entry and records arrival stats. Reads of the FrameSink tracer map take the map's
 * own lock, as RenderTask's do.
 */
package media;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.support.CompanionHolder;
import app.support.Logger;
import app.stats.FrameSink;
import app.stats.PacketTracer;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

/**
 * kind == 0: polls the renderer's packet queue with a timeout and skips
 *     packets that the renderer's packet filter drops.
 * Any other kind: records the packets queued for a codec input buffer.
 */
public final class PacketLambda extends Lambda implements Function2 {
    public final PacketDecoder renderer;
    public final int kind;

    public PacketLambda(PacketDecoder renderer, int kind) {
        super(2);
        this.kind = kind;
        this.renderer = renderer;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        Object result;

        switch (this.kind) {
            case 0 -> {
                // first is the timeout and second is its unit.
                long timeout = ((Number) first).longValue();
                TimeUnit timeUnit = (TimeUnit) second;
                Intrinsics.checkNotNullParameter(timeUnit, "unit");

                while (true) {
                    PacketData next;
                    try {
                        // Each poll waits the full timeout again, so when packets are dropped the
                        // total wait can exceed it.
                        next = (PacketData) renderer.packetQueue.poll(timeout, timeUnit);
                    } catch (InterruptedException e) {
                        throw sneakyThrow(e);
                    }
                    // A null poll means the timeout passed, and null is returned. A packet the
                    // filter accepts counts as dropped, and polling goes on.
                    if (next == null) {
                        return null;
                    } else if (renderer.packetFilter != null && renderer.packetFilter.accept(renderer, next)) {
                        // do not return this unit
                    } else {
                        return next;
                    }
                }

            }

            default -> {
                // packets must be non-empty: the first packet's id and timestamp are read, and
                // first throws on an empty list.
                List packets = (List) first;
                int bufferIndex = ((Number) second).intValue();
                Intrinsics.checkNotNullParameter(packets, "packets");
                String tag = renderer.getLogTag();
                String msg = "onBeforeQueuePacketsForFrame: bufferIndex = " +
                        bufferIndex +
                        ", packets.size = " +
                        packets.size() +
                        ", packetId = " +
                        ((PacketData) CollectionsKt.first(packets)).packetId;

                Intrinsics.checkNotNullParameter(tag, "tag");
                Intrinsics.checkNotNullParameter(msg, "message");

                ArrayList safe = new ArrayList<PacketData>();
                List packets1 = packets;
                PacketDecoder decoder = this.renderer;

                int count = packets.size();
                int i = 0;

                while (i < count) {
                    Object element = packets1.get(i);
                    PacketData nal = (PacketData) element;

                    // Codec-config packets are kept out of both the frame and the stats.
                    if (nal.isCodecConfig) {
                        // dropped
                    } else {
                        safe.add(nal);
                        FrameSink stats = decoder.stats;
                        if (stats != null) {
                            String id = nal.packetId;
                            Intrinsics.checkNotNullParameter(id, "packetId");
                            PacketTracer tracer;
                            synchronized (stats.tracers) {
                                tracer = (PacketTracer) stats.tracers.get(id);
                            }
                            Logger logger = CompanionHolder.Companion;
                            if (tracer == null) {
                                String msg2 = "tracer should not be null for packetId = ".concat(id);
                                logger.getClass();
                                Logger.log(msg2);
                            }

                            if (tracer != null) {

                                // Arrival is stamped with the current time. For example, sent at
                                // 1000 ms and stamped at 1040 ms records 40 ms in
                                // arrivalIntervals.
                                tracer.receivedMs = System.currentTimeMillis();
                                if (tracer.receivedMs == null) {
                                    String msg3 = "receivedMs should not be null for packetId = ".concat(id);
                                    logger.getClass();
                                    Logger.log(msg3);
                                }

                                if (tracer.sentMs != null) {

                                    long deltaTimeMs = tracer.receivedMs - tracer.sentMs;

                                    // sent -> arrived
                                    stats.arrivalIntervals.addSample((int) deltaTimeMs); // packet arriving interval
                                }
                            }

                            // Counted for each packet, even when no tracer was found.
                            stats.arrivedCount.addSample(1); // packet arrived
                        }
                    }

                    ++i;
                }

                // The frame takes the first input packet's timestamp, even if that packet was
                // codec config. When every packet was codec config, no frame is added.
                if (!safe.isEmpty()) {
                    decoder.framePacketsList.add(new FramePackets(((PacketData) CollectionsKt.first(packets)).timestampNs,
                            (ArrayList<PacketData>) safe));
                }


                result = Unit.INSTANCE;
            }
        }

        return result;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the Throwable escapes as is. The RuntimeException
        // return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
