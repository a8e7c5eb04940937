package codecs;

/** The Cast engine's codec numbers (its codec info callback) as the MIME types of Android's decoders. */
public final class CodecNames {
    private static final String[] NAMES = {"video/avc", "video/x-vnd.on2.vp8", "video/x-vnd.on2.vp9", "video/hevc", "audio/opus", "audio/mp4a-latm"};

    private CodecNames() {
    }

    /** The MIME type of codec number code; null for a number the engine doesn't use. */
    public static String codecName(int code) {
        return code >= 0 && code < NAMES.length ? NAMES[code] : null;
    }
}
