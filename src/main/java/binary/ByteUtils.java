package binary;

/**
 * The failure helper that TaskRunnable kind 4 (Compose content-capture change check) calls before
 * its {@code throw null}: it throws IllegalStateException with the message.
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
