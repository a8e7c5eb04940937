package com.teltetix.mirrorbros.youtube_cast.aiur;

import I5.W_2;

import android.content.Context;
import android.net.Uri;

import b7.e_2;

import org.jetbrains.annotations.NotNull;

import y7.s_2;
import y7.t_2;

public final class DynamicDetectUpdater {

    // constructor used for the companion instance; the marker is ignored
    public DynamicDetectUpdater(e_2 marker) {
        this();
    }

    private DynamicDetectUpdater() {
    }

    /**
     * The request runs asynchronously; this returns before anything is saved, and
     * AiurUpdateCallback stores the result later.
     */
    public final void updateDynamicDetectJS(@NotNull Context context) {
        t_2 client = new t_2(new s_2());
        Uri.Builder uriBuilder = Uri.parse("https://www.vendor.example/view/updatejs.php").buildUpon();
        // Platform and version are fixed strings here, not read from the installed app.
        uriBuilder.appendQueryParameter("app_id", "android").appendQueryParameter("version", "2.0.0.0");
        W_2 requestBuilder = new W_2();
        requestBuilder.v(uriBuilder.toString());
        client.a(requestBuilder.i())
                .e(new AiurUpdateCallback(context));
    }

}
