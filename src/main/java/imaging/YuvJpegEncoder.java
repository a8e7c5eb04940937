package imaging;

import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Encodes YUV screen frames as JPEG for the display APIs; one shared instance, whose users lock it.
 */
public final class YuvJpegEncoder {
    public static final YuvJpegEncoder instance = new YuvJpegEncoder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public InputStream encode(YuvImage image, int quality) {
        out.reset();
        image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), quality, out);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
