package media.extractor;

import v3.g_2;

/** Reads variable-length integers (vint) from an input stream. */
public final class VarintReader {
  /**
   * MASKS[i] is the first-byte bit whose presence means a length of i + 1 bytes.
   */
  public static final long[] MASKS =
      new long[] {
        1L << 7, 1L << 6, 1L << 5, 1L << 4, 1L << 3, 1L << 2, 1L << 1, 1L << 0
      };

  public final byte[] scratch = new byte[8];
  public int bytesRead;
  public int varintLength;

  /** Assembles a big-endian value from [length] bytes, optionally clearing the length mask bit. */
  public static long decodeVarint(int length, byte[] buffer, boolean removeLengthMask) {
    long value = (long) buffer[0] & 255L;
    // Example: bytes 0x40 0x01 at length 2. Clearing bit 0x40 leaves 0, so the result is 1.
    if (removeLengthMask) value &= ~MASKS[length - 1];

    for (int index = 1; index < length; index++) {
      value = value << 8 | (long) buffer[index] & 255L;
    }

    return value;
  }

  /** Returns the varint length encoded in a prefix byte, or -1 if invalid. */
  public static int findVarintLength(int prefix) {
    // The highest set bit wins. A prefix of 0 has none and gives -1.
    for (int i = 0; i < 8; i++) {
      if ((MASKS[i] & (long) prefix) != 0L) {
        return i + 1;
      }
    }

    return -1;
  }

  /** Returns the value, -1 at the end of input, or -2 if the length exceeds maxLength. */
  public final long readVarint(
      g_2 input, boolean allowEndOfInput, boolean removeLengthMask, int maxLength) {
    if (bytesRead == 0) {
      // This returns -1 only when allowEndOfInput is true and no byte is left.
      if (!input.b(scratch, 0, 1, allowEndOfInput)) {
        return -1L;
      }
      varintLength = findVarintLength(this.scratch[0] & 255);
      if (varintLength == -1) {
        throw new IllegalStateException("No valid varint length mask found");
      }
      bytesRead = 1;
    }

    if (varintLength > maxLength) {
      // The prefix byte stays consumed. The remaining bytes of the oversized value are left
      // unread.
      bytesRead = 0;
      return -2L;
    }

    if (varintLength != 1) {
      input.b(scratch, 1, varintLength - 1, false);
    }
    bytesRead = 0;
    return decodeVarint(varintLength, scratch, removeLengthMask);
  }
}
