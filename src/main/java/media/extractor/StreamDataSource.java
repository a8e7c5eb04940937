/*
 * Packs several unrelated helpers into one class, chosen by constructor: a growable char buffer
 * that toString renders, an EBML-style variable-length integer reader over an eight-byte scratch
 * array, an HTTP request body that pumps an InputStream into a sink, a builder that wraps a
 * HeaderProvider's headers in a ResponseMessage, and a lazily cached array of platform codec
 * infos. All of them share the untyped data and count fields, whose meaning changes with the mode,
 * while type is read only by toString.
 */
package media.extractor;

import com.google.android.exoplayer2.extractor.ExtractorInput;

import com.google.android.exoplayer2.util.ParsableByteArray;

import app.http.MultiTypeHolder;
import com.koushikdutta.async.callback.WritableCallback;

import com.koushikdutta.async.callback.CompletedCallback;

import com.koushikdutta.async.http.body.AsyncHttpRequestBody;

import media.AvcPacketDropper;

import message.ChannelSettings;
import message.HeaderProvider;
import message.ResponseMessage;

import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.DataSink;

import com.koushikdutta.async.Util;
import com.koushikdutta.async.http.AsyncHttpRequest;

import java.io.IOException;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * What data and count hold depends on the constructor. Each method casts data to the type it
 * expects, so calling a method that doesn't match the construction throws ClassCastException.
 * The codec-list methods (b, r, j, q, v) mirror ExoPlayer's MediaCodecListCompat, which is
 * package-private there, so they implement no interface.
 */
public final class StreamDataSource implements AsyncHttpRequestBody {
  /**
   * Payload for the current mode, such as a char[], ParsableByteArray, InputStream,
   * HeaderProvider, MediaCodecInfo[] or whatever object a generic constructor receives.
   */
  public Object data;
  /**
   * Mode-dependent: index of the last stored char, bytes consumed by readEbmlVint, the body length
   * limit, the ChannelSettings argument or the MediaCodecList kind.
   */
  public int count;
  public final int type;

  public StreamDataSource(AvcPacketDropper dataSource) {
    this.type = 9;
    data = dataSource;
  }

  public StreamDataSource(HeaderProvider dataSource) {
    this.type = 10;
    data = dataSource;
    count = 2;
  }

  /**
   * count becomes 1 when either flag is set, and 0 only when both are false.
   */
  public StreamDataSource(boolean hasHeader, boolean hasFooter) {
    this.type = 2;
    count = !hasHeader && !hasFooter ? 0 : 1;
  }

  public StreamDataSource(int count, int type, Object data) {
    this.type = type;
    this.data = data;
    this.count = count;
  }

  public StreamDataSource(int count, Serializable serializable, int type) {
    this.type = type;
    this.count = count;
    this.data = serializable;
  }

  /**
   * Type 12 starts an empty char buffer with count -1 so the first append lands at index 0; type 4
   * holds an empty list with count 128; any other type gets an eight-byte scratch array for
   * readEbmlVint and leaves count at 0.
   */
  public StreamDataSource(final int type) {
    this.type = type;
    switch (type) {
      case 12:
        this.data = new char[0];
        this.count = -1;
        break;
      default:
        {
          switch (type) {
            case 4:
              this.data = new ArrayList<>();
              this.count = 128;
              return;
            default:
              this.data = new ParsableByteArray(8);
              return;
          }
        }
    }
  }

  /** Appends a character to the string buffer. */
  public void appendChar(char ch) {
    // count is incremented before use and ends as the index of the last char; from the empty
    // array, the first append makes count 0 and grows 0 to 1 slot, the second makes count 1 and
    // grows 1 to 3 slots, so doubling plus one keeps the index in range.
    count++;
    char[] charArray = (char[]) data;
    if (charArray.length <= count) {
      char[] grown = new char[charArray.length * 2 + 1];
      System.arraycopy(charArray, 0, grown, 0, charArray.length);
      data = grown;
    }
    ((char[]) data)[count] = ch;
  }

  public MediaCodecInfo b(int index) {
    if ((MediaCodecInfo[]) data == null) {
      // The codec list is fetched once and cached in data, with count passed as the MediaCodecList
      // kind; r() reads the same cache.
      data = new MediaCodecList(count).getCodecInfos();
    }
    return ((MediaCodecInfo[]) data)[index];
  }

  public ResponseMessage buildResponse() {
      Map responseHeaders = ((HeaderProvider) this.data).getHeaders();

      // count is 2 when built from the HeaderProvider constructor.
      ChannelSettings dataType = new ChannelSettings(this.count);

      ResponseMessage messageInfo = new ResponseMessage();
      messageInfo.headers = responseHeaders;
      messageInfo.channel = dataType;

      return messageInfo;
  }

  /** Reads a variable-length integer (vint) from the input. */
  public long readEbmlVint(ExtractorInput input) throws IOException {
    ParsableByteArray scratch = (ParsableByteArray) this.data;
    // Peeks without advancing the input; with allowEndOfInput false, peekFully throws at end of
    // input instead of returning.
    input.peekFully(scratch.getData(), 0, 1, false);
    int first = scratch.getData()[0] & 255;
    // A zero first byte carries no length marker bit, which is reported as Long.MIN_VALUE.
    if (first == 0) {
      return Long.MIN_VALUE;
    }
    int i = 128;
    int length = 0;
    // Each leading zero bit adds one byte after the first, so a first byte of 0x41 gives length 1.
    while ((first & i) == 0) {
      i >>= 1;
      length++;
    }
    // Clears the marker bit, then appends the following bytes big-endian: 0x41 followed by 0x02
    // becomes 1 and then 258.
    first &= ~i;
    input.peekFully(scratch.getData(), 1, length, false);
    for (int idx = 0; idx < length; idx++) {
      first = (first << 8) + (scratch.getData()[idx + 1] & 255);
    }
    // count accumulates the total bytes peeked across calls, two for the example above.
    count += length + 1;
    return first;
  }

  @Override
  public void write(AsyncHttpRequest request, DataSink sink, CompletedCallback callback) {
    // A negative count means the length is unknown and lifts the pump limit.
    int maxContentLength = this.count < 0 ? Integer.MAX_VALUE : this.count;
    InputStream inputStream = (InputStream) data;
    MultiTypeHolder holder = new MultiTypeHolder(6, callback);
    // AndroidAsync's pump callback is not public; Util.pump is its public entry.
    WritableCallback loadCallback =
        () -> Util.pump(inputStream, maxContentLength, sink, holder);
    // The writeable callback is installed before the first call so the pump can resume each time
    // the sink drains; the explicit onWriteable below starts the first transfer.
    sink.setWriteableCallback(loadCallback);
    // holder, built around the completion callback, is both the pump's completion callback and the
    // sink's closed callback.
    sink.setClosedCallback(holder);
    loadCallback.onWriteable();
  }

  /** Returns the input stream held by this source. */
  @Override
  public Object get() {
    return (InputStream) data;
  }

  @Override
  public String getContentType() {
    return "application/binary";
  }

  @Override
  public void parse(DataEmitter holder, CompletedCallback handler) {
    throw new AssertionError("not implemented");
  }

  public boolean j(
      String featureName, String requestedFeature, MediaCodecInfo.CodecCapabilities capabilities) {
    return capabilities.isFeatureSupported(featureName);
  }

  @Override
  public int length() {
    // Returns the same count that write uses as its limit, so a negative value stays negative
    // here.
    return count;
  }

  @Override
  public boolean readFullyOnRequest() {
    throw new AssertionError("not implemented");
  }

  public boolean v() {
    return true;
  }

  public boolean q(String featureName, MediaCodecInfo.CodecCapabilities capabilities) {
    return capabilities.isFeatureRequired(featureName);
  }

  public int r() {
    // Shares the lazily loaded cache with b, so whichever runs first queries the platform.
    if ((MediaCodecInfo[]) data == null) {
      data = new MediaCodecList(count).getCodecInfos();
    }
    return ((MediaCodecInfo[]) data).length;
  }

  @Override
  public String toString() {
    switch (this.type) {
      case 12:
        // Renders count + 1 chars, so a fresh buffer with count -1 gives an empty string.
        return new String((char[]) this.data, 0, this.count + 1);
      default:
        return super.toString();
    }
  }
}
