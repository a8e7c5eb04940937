/*
 * Sends screen frames to an AirPlay receiver as cached photo assets. JPEG bytes, or YUV images
 * first compressed to JPEG, are copied into the session's shared frame buffer and sent as a PUT to
 * /photo with a new asset key per frame. Frames are dropped while the session is playing video or
 * when the session's frame semaphore has no free permit. H.264 frames and resending the last image
 * do nothing.
 */
package airplay.api;

import airplay.AirPlayController;
import airplay.DisplayCachedCallback;

import com.koushikdutta.async.http.AsyncHttpRequest;

import android.graphics.YuvImage;
import android.net.Uri;

import media.extractor.StreamDataSource;

import com.teltetix.androidkit.mitenor.ApiBuilder;
import com.teltetix.androidkit.mitenor.DisplayApi;

import com.koushikdutta.async.http.Headers;

import app.image.YuvJpegEncoder;

import util.LogConfig;
import util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.UUID;

public final class AirPlayDisplayApi extends BaseAirPlayApi implements DisplayApi {
    public AirPlayDisplayApi(ApiBuilder builder) {
        super(builder);
    }

    @Override
    public void sendJpegEncodedScreenData(InputStream data, long size) {
        AirPlayController session = this.session;
        // Set by AirPlayMediaPlayerApi.play and cleared by stop, so mirroring pauses during video
        // playback.
        if (session.playingVideo) {
            return;
        }
        // Takes the session's single permit without blocking and drops the frame if it is taken;
        // this method never gives the permit back itself.
        if (!session.frameLock.tryAcquire()) {
            int dropLevel = LogConfig.level;
            return;
        }
        int copyLevel = LogConfig.level;
        // Reset, copy and notify happen under the buffer's monitor, so a thread waiting on the
        // buffer wakes only after a full frame is in it.
        synchronized (session.frameBuffer) {
            session.frameBuffer.reset();
            try {
                StreamUtils.copy(data, session.frameBuffer);
                session.frameBuffer.notify();
            } catch (IOException e) {
                e.printStackTrace();
                // On a copy failure the buffer is emptied so no partial frame is left, and the
                // request below then goes out with Content-Length 0.
                session.frameBuffer.reset();
            }
        }
        int sendLevel = LogConfig.level;
        Headers headers = new Headers();
        headers.add("User-Agent", "MediaControl/1.0");
        headers.add("X-Apple-AssetAction", "cacheOnly");
        headers.add("X-Apple-Session-ID", session.sessionId);
        // A fresh key per frame, also passed to DisplayCachedCallback along with the session.
        String uuidAsset = UUID.randomUUID().toString();
        headers.add("X-Apple-AssetKey", uuidAsset);
        // The size parameter is not used; the length always comes from the buffer.
        headers.add("Content-Length", String.valueOf(session.frameBuffer.size()));
        try {
            Uri uri = session.buildUri("/photo", null);
            AsyncHttpRequest request = new AsyncHttpRequest(uri, "PUT", headers);
            // The body reads from a copy of the buffer's bytes, not from the buffer itself.
            request.setBody(new StreamDataSource(session.frameBuffer.size(), 13, new ByteArrayInputStream(session.frameBuffer.toByteArray())));
            session.getClient().execute(request, new DisplayCachedCallback(session, uuidAsset));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendYuvScreenData(YuvImage image, int quality) throws IOException {
        // One shared encoder instance, so encoding and sending are serialized across callers.
        YuvJpegEncoder encoder = YuvJpegEncoder.instance;
        synchronized (encoder) {
            InputStream stream = encoder.encode(image, quality);
            // The stream's available() is passed as the size, which the JPEG path ignores.
            sendJpegEncodedScreenData(stream, stream.available());
        }
    }

    @Override
    public void sendH264EncodedScreenData(byte[] data, int offset, int length) {
    }

    @Override
    public void resendLastImage() {
    }

}
