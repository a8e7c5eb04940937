/*
 * Forwards screen-mirroring calls to the current DeviceSession, converting YUV frames to JPEG
 * first through the shared YuvJpegEncoder.
 */
package app.cast2;

import android.graphics.YuvImage;

import com.teltetix.androidkit.mitenor.ApiBuilder;
import com.teltetix.androidkit.mitenor.DisplayApi;

import java.io.IOException;
import java.io.InputStream;

import app.image.YuvJpegEncoder;

public final class DisplayApiImpl extends AbstractSessionApi implements DisplayApi {
    public DisplayApiImpl(ApiBuilder apiBuilder) {
        super(apiBuilder);
    }

    @Override
    public final void resendLastImage() {
        // Only dereferences the session, so it throws NullPointerException when none is connected,
        // as every other method here does.
        this.getSession().getClass();
    }

    @Override
    public final void sendH264EncodedScreenData(byte[] data, int i, int j) {
        this.getSession().sendH264EncodedScreenData(data, i, j);
    }

    @Override
    public final void sendJpegEncodedScreenData(InputStream inputStream, long length) {
        this.getSession().sendJpegEncodedScreenData(inputStream, length);
    }

    @Override
    public final void sendYuvScreenData(YuvImage yuvImage, int quality) throws IOException {
        YuvJpegEncoder yuvJpegEncoder = YuvJpegEncoder.instance;
        // Locks the shared encoder instance so frames from several callers are encoded and sent
        // one at a time. The length sent is the stream's available() count.
        synchronized (yuvJpegEncoder) {
            InputStream inputStream = yuvJpegEncoder.encode(yuvImage, quality);
            this.sendJpegEncodedScreenData(inputStream, inputStream.available());
            return;
        }
    }

    @Override
    public final void startDisplaying() {
        this.getSession().startDisplaying();
    }

    @Override
    public final void stopDisplaying() {
        this.getSession().stopDisplaying();
    }
}
