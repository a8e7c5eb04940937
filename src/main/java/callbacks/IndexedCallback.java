package callbacks;

import airplay.AirPlayController;

import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;

import java.io.ByteArrayInputStream;

/**
 * Kind 23, GET /slideshows/1/assets/1 on the slideshow reverse channel: the receiver asks for the next picture and
 * gets the screen frame the display API last took (a JPEG), once there is one.
 */
public final class IndexedCallback implements HttpServerRequestCallback {
    public final AirPlayController controller;

    public IndexedCallback(int kind, AirPlayController controller) {
        this.controller = controller;
    }

    @Override
    public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        byte[] frame;
        synchronized (controller.frameBuffer) {
            try {
                while (controller.frameBuffer.size() == 0) {
                    controller.frameBuffer.wait();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            frame = controller.frameBuffer.toByteArray();
        }
        response.sendStream(new ByteArrayInputStream(frame), frame.length);
    }
}
