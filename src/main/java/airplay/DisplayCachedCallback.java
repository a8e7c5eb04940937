/*
 * Handles the reply to an earlier photo request. On success it follows with a PUT to /photo that
 * asks the receiver to display the cached asset named by assetKey, with no transition. A failure
 * goes to the controller's error handler, and nothing further is sent.
 */
package airplay;

import com.koushikdutta.async.http.AsyncHttpRequest;

import java.net.URISyntaxException;

import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.Headers;
import com.koushikdutta.async.http.AsyncHttpClient;

import config.AppConstants;

public final class DisplayCachedCallback extends AsyncHttpClient.StringCallback {
    public final AirPlayController controller;
    /**
     * Key of the cached photo; it is copied into the asset-key header of the follow-up request.
     */
    public final String assetKey;

    public DisplayCachedCallback(AirPlayController controller, String assetKey) {
        this.controller = controller;
        this.assetKey = assetKey;
    }

    @Override
    public final void onCompleted(Exception exception, AsyncHttpResponse object, String object2) {
        AsyncHttpResponse connection = object;
        String connectionId = (String) object2;
        AirPlayController controller = this.controller;
        if (exception != null) {
            exception.printStackTrace();
            controller.handleError(exception);
        } else {
            String connAssetKey = connection.message();
            int value = AppConstants.CONSTANT_VALUE;
            // One permit of the photo semaphore is given back on success, before the follow-up
            // request is built.
            controller.photoSemaphore.release();
            try {
                Headers headers = new Headers();
                headers.add("User-Agent", "MediaControl/1.0");
                headers.add("X-Apple-AssetAction", "displayCached");
                headers.add("X-Apple-Session-ID", controller.sessionId);
                headers.add("X-Apple-AssetKey", this.assetKey);
                headers.add("Content-Length", "0");
                headers.add("X-Apple-Transition", "None");
                AsyncHttpRequest req = new AsyncHttpRequest(controller.buildUri("/photo", null), "PUT", headers);
                // PhotoCallback type 0 only logs the outcome. A URISyntaxException from buildUri
                // is printed and nothing is sent.
                controller.getClient().send(req, new PhotoCallback(0));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }
}
