package com.teltetix.mirrorbros.youtube_cast;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import app.control2.ControlUnit;
import kotlin.jvm.functions.Function1;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The lounge-protocol receiver of the YouTube-style cast: it asks the lounge server for a pairing
 * code and polls the server's command stream for this screen. Only the members that files in the
 * build call are here (the screen-id, lounge-token and first-bind steps come with the rest of
 * youtube_cast); loungeBaseUrl points the requests at a stand-in for runs.
 *
 * The static invoke*Callback members are the bridges through which ConsumerFunctionAdapter hands a
 * value to a step's Kotlin callback.
 */
public final class YouTubeCastReceiver {
    public static final YouTubeCastReceiver INSTANCE = new YouTubeCastReceiver();

    /** The lounge server; a run points it at a stand-in on this machine. */
    public static volatile String loungeBaseUrl = "https://www.youtube.com/api/lounge";
    public static volatile String screenId;
    public static volatile String loungeToken;
    /** The body stream of the current command poll (closed by the next poll or by stopping). */
    public static volatile InputStream pollingByteStream;
    /** Set when the receiver stops; polling is not restarted after it. */
    public static volatile boolean stopped;

    private final OkHttpClient client = new OkHttpClient();

    private YouTubeCastReceiver() {
    }

    /** Requests a pairing code for the screen uuid; the future completes with the response. */
    public CompletableFuture<Response> getPairingCode(String uuid) {
        FormBody form = new FormBody.Builder()
                .add("access_type", "permanent")
                .add("lounge_token", loungeToken == null ? "" : loungeToken)
                .add("screen_id", uuid)
                .build();
        Request request = new Request.Builder()
                .url(loungeBaseUrl + "/pairing/get_pairing_code?ctx=pair")
                .post(form)
                .build();
        return send(request);
    }

    /**
     * Opens the command stream of this screen and reads it until the server ends it; then polls
     * again unless the receiver has stopped.
     */
    public void startPollingCommandStream(Context context, ControlUnit controlUnit) {
        if (stopped) {
            return;
        }
        HttpUrl url = HttpUrl.get(loungeBaseUrl + "/bc/bind").newBuilder()
                .addQueryParameter("device", "LOUNGE_SCREEN")
                .addQueryParameter("id", screenId == null ? "" : screenId)
                .addQueryParameter("loungeIdToken", loungeToken == null ? "" : loungeToken)
                .addQueryParameter("RID", "rpc")
                .addQueryParameter("TYPE", "xmlhttp")
                .build();
        send(new Request.Builder().url(url).build()).thenAccept(response -> {
            try (ResponseBody body = response.body()) {
                if (body != null) {
                    pollingByteStream = body.byteStream();
                    readCommands(pollingByteStream);
                }
            } finally {
                Log.d("YouTubeCastReceiver", "processCommands: ended");
                startPollingCommandStream(context, controlUnit);
            }
        }).exceptionally(error -> {
            Log.e("YouTubeCastReceiver", "command stream failed", error);
            return null;
        });
    }

    private static void readCommands(InputStream stream) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
            for (String line = reader.readLine(); line != null && !stopped; line = reader.readLine()) {
                Log.d("YouTubeCastReceiver", "command: " + line);
            }
        } catch (IOException e) {
            Log.d("YouTubeCastReceiver", "command stream closed: " + e);
        }
    }

    private CompletableFuture<Response> send(Request request) {
        CompletableFuture<Response> future = new CompletableFuture<>();
        this.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                future.completeExceptionally(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    future.complete(response);
                } else {
                    response.close();
                    future.completeExceptionally(new Error("Request failed. " + response));
                }
            }
        });
        return future;
    }

    public static Object invokeStartMappingCallback(Function1 callback, Object value) {
        return callback.invoke(value);
    }

    public static Object invokeScreenIdCallback(Function1 callback, Object value) {
        return callback.invoke(value);
    }

    public static Object invokeStartResultCallback(Function1 callback, Object value) {
        return callback.invoke(value);
    }

    public static Object invokeSendEventCallback(Function1 callback, Object value) {
        return callback.invoke(value);
    }

    public static Object invokePollingResultCallback(Function1 callback, Object value) {
        return callback.invoke(value);
    }

    public static void invokeFirstBindCallback(Function1 callback, Object value) {
        callback.invoke(value);
    }

    public static void invokeStartPollingCallback(Function1 callback, Object value) {
        callback.invoke(value);
    }

    public static void invokeFirstBindFailureCallback(Function1 callback, Object value) {
        callback.invoke(value);
    }

    public static void invokeRegisterPairingCallback(Function1 callback, Object value) {
        callback.invoke(value);
    }

    public static void invokeStartCallback(Function1 callback, Object value) {
        callback.invoke(value);
    }
}
