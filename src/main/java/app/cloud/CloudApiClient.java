/*
 * Posts a response string to the cloud SDK API and signs each URL with a SHA-1 digest of the
 * access key, a timestamp, the API path and the secret. onResponse needs a renderer whose owner is
 * a FlushRunnable targeting an EncryptedAnalyticsStore. It builds the URL through
 * ServerSetting.url and sends the string as the POST body. A JSON array goes out with
 * executeString and CloudRequestCallback, and anything else with executeJSONObject and
 * CloudResponseCallback. If signing throws, no request is sent and an IndexedRunnable is queued on
 * the store's executor.
 */
package app.cloud;

import app.analytics.FlushRunnable;
import app.support.ServerSetting;

import airplay.CloudRequestCallback;

import android.net.Uri;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.body.StringBody;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;

import tasks.IndexedRunnable;

import app.analytics.EncryptedAnalyticsStore;

import app.misc.ProtocolUtils;

import render.Renderer;

public
final class CloudApiClient implements ResponseListener {
    /**
     * Sent as the key query parameter and not signed.
     */
    public String apiKey;

    /**
     * accessKey is the first tab-separated field of the signed text and secret the last; neither
     * appears in the URL.
     */
    public String accessKey;

    public String secret;

    public ProtocolUtils responseHandler;

    // Hex-encoded SHA-1 over access key, timestamp, API path and secret
    public final String createSignature(long timestamp) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        sb.append(this.accessKey);
        sb.append("\t");
        sb.append(timestamp);
        sb.append("\t/cloud/sdk/api");
        sb.append("\t");
        sb.append(this.secret);
        String data = sb.toString();
        MessageDigest instance = MessageDigest.getInstance("SHA-1");
        // ISO-8859-1 maps each char to one byte, with unmappable ones becoming '?', so
        // data.length() equals the byte count and the whole array is hashed.
        byte[] bytes = data.getBytes("iso-8859-1");
        instance.update(bytes, 0, data.length());
        byte[] digest = instance.digest();
        StringBuilder hex = new StringBuilder();
        // Each digest byte becomes two lowercase hex chars, high nibble then low; half goes 0 then
        // 1 and ends the loop. For example, byte 0xA3 gives 10 as 'a' and 3 as '3', so "a3", and
        // the 20-byte digest yields 40 chars.
        for (byte b : digest) {
            int nibble = (b >>> 4) & 15;
            int half = 0;
            while (true) {
                char c = '0';
                if (nibble < 0 || nibble > 9) {
                    c = 'a';
                    nibble -= 10;
                }
                hex.append((char) (nibble + c));
                nibble = b & 15;
                int next = half + 1;
                if (half >= 1) {
                    break;
                }
                half = next;
            }
        }
        return hex.toString();
    }

    @Override
    public final void onResponse(String response, Renderer renderer) {
        // renderer.owner must be a FlushRunnable. The cast runs before any request is built, so a
        // wrong type fails here.
        FlushRunnable handler = (FlushRunnable) renderer.owner;

        // Milliseconds times 1000 plus 60, so 1000 ms gives 1000060; the same value goes into e
        // and into the signature.
        long timestamp = (System.currentTimeMillis() * 1000) + 120 / 2;
        boolean isArray = false;
        // Only a successful JSONArray parse sets isArray; a JSON object or plain text leaves it
        // false.
        try {
            new JSONArray(response);
            isArray = true;
        } catch (JSONException ex) {
        }

        try {
            StringBuilder builder = new StringBuilder();
            builder.append("https://cloud.example/cloud/sdk/api?key=");
            builder.append(apiKey);
            builder.append("&e=");
            builder.append(timestamp);
            builder.append("&c=");
            // A signing exception stops the request here and lands in the catch blocks below.
            builder.append(createSignature(timestamp));
            builder.append("&p=1");
            String url = ServerSetting.url(((EncryptedAnalyticsStore) handler.target).context, builder.toString());

            Uri uri = Uri.parse(url);
            AsyncHttpRequest httpRequest = new AsyncHttpPost(uri);
            httpRequest.setTimeout(10000);
            StringBody requestBody = new StringBody(response);
            httpRequest.setBody(requestBody);

            if (isArray) {
                AsyncHttpClient.getDefaultInstance().executeString(httpRequest, new CloudRequestCallback(CloudApiClient.this, renderer, response, 1));
            }
            else {
                AsyncHttpClient client = AsyncHttpClient.getDefaultInstance();

                String hash = response;
                // The raw body also serves as the key that the callback passes to
                // ProtocolUtils.handleResult.
                CloudResponseCallback callback = new CloudResponseCallback(this, renderer, hash);
                client.executeJSONObject(httpRequest, callback);
            }

        } catch (NoSuchAlgorithmException e) {
            // Both failure branches queue the same IndexedRunnable with the unsent response and
            // false.
            e.printStackTrace();
            EncryptedAnalyticsStore encryptedAnalyticsStore = (EncryptedAnalyticsStore) handler.target;
            encryptedAnalyticsStore.executor.execute(new IndexedRunnable(8, encryptedAnalyticsStore, response, false));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            EncryptedAnalyticsStore encryptedAnalyticsStore = (EncryptedAnalyticsStore) handler.target;
            encryptedAnalyticsStore.executor.execute(new IndexedRunnable(8, encryptedAnalyticsStore, response, false));
        }
    }
}
