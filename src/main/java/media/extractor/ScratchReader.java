package media.extractor;

import app.clock.SystemClock2;

import v3.g_2;

import java.io.Serializable;
import java.util.ArrayDeque;

/** Holds either byte-reading scratch state or abnormal PTS detection state, chosen by the constructor argument. */
public final class ScratchReader {
  public int offset;
  public int state;
  public final Object scratch;
  public final Serializable pending;
  public long timeoutUs;
  public Object cursor;
  public Object lastPts;

  /** Kind 1 sets up abnormal PTS detection; any other kind sets up byte reading. */
  public ScratchReader(int kind) {
    switch (kind) {
      case 1 -> {
        // With the microsecond unit in the field name, 50000000 is 50 s.
        this.timeoutUs = 50000000L;
        this.scratch = SystemClock2.INSTANCE;
        // hashCode() is not overridden here, so the label tells apart detector instances.
        this.pending = "AbnormalPtsDetector(" + hashCode() + ")";
      }
      default -> {
        this.scratch = new byte[8];
        this.pending = new ArrayDeque<>();
        this.cursor = new VarintReader();
      }
    }
  }

  /** Reads a big-endian long value of [length] bytes. */
  public long readBigEndianLong(g_2 input, int length) {
    // Only kind-other instances hold a byte array here. Length must be 0 to 8 to fit it.
    byte[] bytes = (byte[]) this.scratch;
    input.b(bytes, 0, length, false);
    long value = 0L;

    for (int index = 0; index < length; index++) {
      // Masking with 255 stops sign extension. Bytes 0x01 0x02 give 258.
      value = value << 8 | ((long) bytes[index] & 255L);
    }

    return value;
  }
}
