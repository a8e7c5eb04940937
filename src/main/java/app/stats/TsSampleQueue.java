package app.stats;

import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.TimestampAdjuster;
import com.google.android.exoplayer2.util.Assertions;

import com.google.android.exoplayer2.util.ParsableByteArray;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.BinarySearchSeeker.TimestampSearchResult;

import java.util.ArrayList;
import java.util.Arrays;

import com.google.android.exoplayer2.extractor.ts.TsUtil;

// Shared holder used as a stats accumulator (mode 0), as a timestamped ring buffer (mode 2)
// or as a transport stream PCR timestamp searcher (no-argument constructor). ExoPlayer's
// BinarySearchSeeker.TimestampSeeker is protected, so the searcher methods implement no interface.
public final class TsSampleQueue {
    public Object values;  // Stats value list, ring buffer slots, or the scratch buffer when searching
    public int head;  // Ring buffer head, stats minimum, or the PCR PID when searching
    public int size;  // Ring buffer size, stats maximum, or the number of bytes to search
    public Object timestamps;  // Ring buffer timestamps, last stats value, or the timestamp adjuster when searching

    /**
     * Mode 2 builds a ring buffer of 10 slots. Any other mode builds a list with min and max
     * sentinels, so the first value replaces both.
     */
    public TsSampleQueue(int mode) {
        switch (mode) {
            case 2:
                this.timestamps = new long[10];
                this.values = new Object[10];
                return;
            default:
                this.values = new ArrayList();
                this.head = Integer.MAX_VALUE;
                this.size = Integer.MIN_VALUE;
                return;
        }
    }

    /**
     * Timestamps must strictly increase. A time equal to or before the newest entry empties the
     * queue before the new value is added.
     */
    public synchronized void queue(long timeUs, Object value) {
        // Timestamp continuity check
        if (this.size > 0) {
            // Index of the newest entry; head 8, size 4 and length 10 give (8 + 4 - 1) % 10 = 1.
            int endIndex = (this.head + this.size - 1) % ((Object[])this.values).length;
            if (timeUs <= ((long[])this.timestamps)[endIndex]) {
                this.clear(); // Clear the queue if the timestamp is not increasing
            }
        }

        // Growth logic for internal ring buffer
        grow();

        // Index of the first free slot, which grow guarantees exists.
        int index = (this.head + this.size) % ((Object[])this.values).length;
        ((long[])this.timestamps)[index] = timeUs;
        ((Object[])this.values)[index] = value;
        this.size++;
    }

    public synchronized void clear() {
        this.head = 0;
        this.size = 0;
        Arrays.fill((Object[])this.values, null);
    }

    /**
     * Acts only when the buffer is full, and unwraps it so the oldest entry lands at index 0. With
     * length 10 and head 7, three entries are copied first, then seven. queue calls it while
     * holding the lock.
     */
    public void grow() {
        if (this.size < ((Object[])this.values).length) {
            return;
        }
        int newCapacity = ((Object[])this.values).length * 2;
        long[] newTimestamps = new long[newCapacity];
        Object[] newValues = new Object[newCapacity];
        int firstPart = ((Object[])this.values).length - this.head;
        System.arraycopy(this.timestamps, this.head, newTimestamps, 0, firstPart);
        System.arraycopy(this.values, this.head, newValues, 0, firstPart);
        if (this.head > 0) {
            System.arraycopy(this.timestamps, 0, newTimestamps, firstPart, this.head);
            System.arraycopy(this.values, 0, newValues, firstPart, this.head);
        }
        this.timestamps = newTimestamps;
        this.values = newValues;
        this.head = 0;
    }

    // Removes the values up to timeUs and returns the last one removed.
    // Unless onlyOlder is set, a value after timeUs is removed too while it is closer than the one before.
    public synchronized Object discardTo(long timeUs, boolean onlyOlder) {
        // Returns null when nothing is removed.
        Object result = null;
        long lastTimeDiff = Long.MAX_VALUE;

        // Loop while elements remain in the buffer
        while (this.size > 0) {
            long timeDiff = timeUs - ((long[]) this.timestamps)[this.head];
            // For timeUs 100 with entries 90 and 105, both are removed and 105's value is returned
            // (5 < 10). With 90 and 115, only 90 is removed. Because lastTimeDiff starts at
            // Long.MAX_VALUE, without onlyOlder the first newer entry is normally taken.
            if (timeDiff < 0 && (onlyOlder || -timeDiff >= lastTimeDiff)) {
                break;
            }
            result = pop(); // Pop the first element in the circular buffer
            lastTimeDiff = timeDiff;
        }
        return result;
    }

    // Removes and returns the element at the head of the circular buffer
    public synchronized Object pop() {
        // Callers must ensure the queue is not empty; discardTo checks size first.
        Assertions.checkState(this.size > 0);
        Object[] slots = (Object[]) this.values;
        int index = this.head;
        Object removed = slots[index];
        slots[index] = null; // Clear the reference at the head for cleanup
        this.head = (index + 1) % slots.length; // Move head forward
        this.size--; // Decrease the size
        return removed;
    }

    public TimestampSearchResult searchForTimestamp(ExtractorInput input, long seekTimeUs) throws java.io.IOException {
        // In search use, values is the scratch buffer, head the PCR PID and size the byte limit.
        long startPosition = input.getPosition();
        int bytesToSearch = (int) Math.min(this.size, input.getLength() - startPosition);
        ParsableByteArray scratchBuffer = (ParsableByteArray) this.values;
        scratchBuffer.reset(bytesToSearch);
        input.peekFully(scratchBuffer.getData(), 0, bytesToSearch, false);
        int limit = scratchBuffer.limit();
        long lastPacketEnd = -1L;
        long lastSyncBytePosition = -1L;
        // This sentinel means no PCR has been found yet.
        long lastFoundTimeUs = -9223372036854775807L;

        // 188 bytes is one TS packet. Scanning stops when no full packet remains.
        while (scratchBuffer.bytesLeft() >= 188) {
            byte[] data = scratchBuffer.getData();
            int offset;
            // Find the next sync byte (0x47)
            for (offset = scratchBuffer.getPosition(); offset < limit && data[offset] != 71; offset++) {}
            int packetEnd = offset + 188; // TS packet size
            if (packetEnd > limit) {
                break;
            }
            long pcr = TsUtil.readPcrFromPacket(scratchBuffer, offset, this.head);
            if (pcr != -9223372036854775807L) {
                long timeUs = ((TimestampAdjuster) this.timestamps).adjustTsTimestamp(pcr);
                // Past the target. With no earlier PCR in range, the overshooting time is reported
                // at the start. Otherwise the result points at the last packet whose PCR was
                // before the target.
                if (timeUs > seekTimeUs) {
                    return lastFoundTimeUs == -9223372036854775807L
                            ? TimestampSearchResult.overestimatedResult(timeUs, startPosition) // No timestamp found before the target
                            : TimestampSearchResult.targetFoundResult(startPosition + lastSyncBytePosition);
                }
                // A PCR up to 100000 µs before the target counts as a hit at this packet.
                if (100000L + timeUs > seekTimeUs) {
                    // Close enough to the target
                    return TimestampSearchResult.targetFoundResult(startPosition + offset);
                }
                lastFoundTimeUs = timeUs;
                lastSyncBytePosition = offset;
            }
            scratchBuffer.setPosition(packetEnd);
            lastPacketEnd = packetEnd;
        }

        // Every PCR found was before the target, so the result reports the last one and the end of
        // the last whole packet scanned.
        return lastFoundTimeUs != -9223372036854775807L
                ? TimestampSearchResult.underestimatedResult(lastFoundTimeUs, startPosition + lastPacketEnd)
                : TimestampSearchResult.NO_TIMESTAMP_IN_RANGE_RESULT;
    }

    public void onSeekFinished() {
        // Points the scratch buffer at an empty array once the seek ends.
        byte[] packetBuffer = Util.EMPTY_BYTE_ARRAY;
        ParsableByteArray scratchBuffer = (ParsableByteArray) this.values;
        scratchBuffer.reset(packetBuffer, packetBuffer.length);
    }

    /**
     * Leaves every field null or 0. They must be set before searchForTimestamp is called.
     */
    public TsSampleQueue() {}
}
