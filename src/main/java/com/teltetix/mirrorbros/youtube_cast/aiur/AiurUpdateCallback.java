package com.teltetix.mirrorbros.youtube_cast.aiur;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

import util.AppConstants;
import y7.e_2;
import y7.f_2;
import y7.y_2;

public final class AiurUpdateCallback implements f_2 {
    final Context context;

    public AiurUpdateCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onFailure(@NotNull e_2 call, @NotNull IOException e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(@NotNull e_2 call, @NotNull y_2 response) {
        // Unsuccessful responses are ignored without logging; only a successful one with a body
        // replaces the stored script.
        if (response.b()) {
            D7.h_2 body = response.g;
            M6.n_2 unitValue = null;
            if (body != null) {
                String script = body.e();
                SharedPreferences.Editor prefsEditor = context
                        .getSharedPreferences("AiurPrefs", Context.MODE_PRIVATE).edit();
                prefsEditor.putString("AiurScript", script);
                // commit writes synchronously, so the script is saved before this callback
                // returns.
                prefsEditor.commit();
                unitValue = M6.n_2.a;
            }
            // unitValue stays null only when a successful response had no body.
            if (unitValue == null) {
                int logLevel = AppConstants.logLevel;
                Log.w("AiurHelper", "updateJs response body is null!!");
            }
        }
    }
}
