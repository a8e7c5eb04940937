/*
 * Finishes the JSON-object POST started by CloudApiClient. A failure is printed and passed to the
 * renderer's onError when a renderer is set. A success goes, with the stored key and the renderer,
 * to the static ProtocolUtils.handleResult.
 */
package app.cloud;

import java.util.Objects;

import org.json.JSONObject;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpResponse;

import render.Renderer;

import config.AppConstants;

import app.misc.ProtocolUtils;


public final class CloudResponseCallback extends AsyncHttpClient.JSONObjectCallback {
    public final String key;
    public final Renderer listener;
    public final CloudApiClient client;

    public CloudResponseCallback(CloudApiClient client, Renderer listener, String key) {
        this.client = client;
        this.listener = listener;
        this.key = key;
    }

    @Override
    public final void onCompleted(Exception result, AsyncHttpResponse o, JSONObject jsonObject) {
        Renderer renderer = listener;
        Renderer receiver = renderer;
        if (result != null) {
            result.printStackTrace();
            if (receiver != null) {
                receiver.onError(result);
                return;
            }
            return;
        }
        Objects.toString(jsonObject);
        int level = AppConstants.logLevel;
        CloudApiClient cloudApiClient = this.client;
        ProtocolUtils protocolUtils = cloudApiClient.responseHandler;
        // getClass throws NullPointerException when the client's responseHandler is null, so that
        // case fails before handleResult runs.
        protocolUtils.getClass();
        ProtocolUtils.handleResult(key, receiver, jsonObject);
    }
}
