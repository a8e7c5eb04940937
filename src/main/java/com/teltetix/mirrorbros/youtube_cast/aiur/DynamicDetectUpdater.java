/*
 * Builds a GET request for the update script with fixed app_id and version query parameters. It
 * passes the address through ServerSetting.url with the context, then enqueues the request so
 * AiurUpdateCallback handles the reply off the caller's thread.
 */
package com.teltetix.mirrorbros.youtube_cast.aiur;

import okhttp3.Request;

import app.support.ServerSetting;

import android.content.Context;
import android.net.Uri;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

import okhttp3.OkHttpClient;

public final class DynamicDetectUpdater {

    // constructor used for the companion instance; the marker is ignored
    public DynamicDetectUpdater(DefaultConstructorMarker marker) {
        this();
    }

    private DynamicDetectUpdater() {
    }

    public final void updateDynamicDetectJS(@NotNull Context context) {
        // A new client is made on each call, so no connection pool is shared between updates.
        OkHttpClient client = new OkHttpClient(new OkHttpClient.Builder());
        Uri.Builder uriBuilder = Uri.parse("https://www.vendor.example/view/updatejs.php").buildUpon();
        uriBuilder.appendQueryParameter("app_id", "android").appendQueryParameter("version", "2.0.0.0");
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(ServerSetting.url(context, uriBuilder.toString()));
        client.newCall(requestBuilder.build())
                .enqueue(new AiurUpdateCallback(context));
    }

}
