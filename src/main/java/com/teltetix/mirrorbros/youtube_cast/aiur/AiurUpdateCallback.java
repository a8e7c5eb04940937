/*
 * Handles the reply to the script download. A successful response with a body has its text saved
 * under the AiurScript key in private AiurPrefs preferences. A failed request only prints the
 * stack trace, and an unsuccessful status stores nothing.
 */
package com.teltetix.mirrorbros.youtube_cast.aiur;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

import config.AppConstants;
import kotlin.Unit;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class AiurUpdateCallback implements Callback {
    final Context context;

    public AiurUpdateCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            // unitValue stays null only when the body is missing, and that case selects the
            // warning below.
            Unit unitValue = null;
            if (body != null) {
                String script = body.string();
                SharedPreferences.Editor prefsEditor = context
                        .getSharedPreferences("AiurPrefs", Context.MODE_PRIVATE).edit();
                prefsEditor.putString("AiurScript", script);
                // commit writes synchronously, which is done here on OkHttp's callback thread
                // rather than the UI thread.
                prefsEditor.commit();
                unitValue = Unit.INSTANCE;
            }
            if (unitValue == null) {
                int logLevel = AppConstants.logLevel;
                Log.w("AiurHelper", "updateJs response body is null!!");
            }
        }
        // The response is closed for unsuccessful statuses as well.
        response.close();
    }
}
