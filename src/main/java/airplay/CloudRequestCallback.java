package airplay;

import app.cloud.CloudApiClient;
import app.misc.ProtocolUtils;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpResponse;

import org.json.JSONArray;
import org.json.JSONException;

import render.Renderer;

/**
 * Completion of one upload of a batch of analytics records (kind 1, the only kind): the cloud answers a JSON array
 * with one result per record, which ProtocolUtils matches to the records (an answer that isn't such an array is a
 * failure). A request that fails, or that the cloud doesn't
 * accept (a status other than 2xx), is a failure of the whole batch.
 */
public final class CloudRequestCallback extends AsyncHttpClient.StringCallback {
    public final CloudApiClient client;
    public final Renderer renderer;
    public final String records;

    public CloudRequestCallback(CloudApiClient client, Renderer renderer, String records, int kind) {
        this.client = client;
        this.renderer = renderer;
        this.records = records;
    }

    @Override
    public void onCompleted(Exception error, AsyncHttpResponse response, String result) {
        if (error == null && response != null && response.code() / 100 != 2) {
            error = new Exception("HTTP " + response.code() + ": " + result);
        }
        if (error != null) {
            renderer.onFailure(error, records);
            renderer.onFinished();
            return;
        }
        try {
            ProtocolUtils.Companion.dispatchResults(records, renderer, new JSONArray(result));
        } catch (JSONException e) {
            renderer.onFailure(e, records);
            renderer.onFinished();
        }
    }
}
