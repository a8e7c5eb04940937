/*
 * Public mutable holder for one parsed header's fields, including ten raw header bytes.
 */
package media.extractor;

public final class ParsedHeader {
  public boolean keyframe;
  public int flags;
  public int size;
  public final byte[] headerBytes = new byte[10];
  public int extra;
  public int offsetInfo;
  public long timestampUs;
}
