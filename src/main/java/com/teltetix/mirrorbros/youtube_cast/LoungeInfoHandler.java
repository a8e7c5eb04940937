/*
 * Parses a lounge-info JSON response into a string-keyed map and stores the extracted lounge info
 * in YouTubeCastReceiver's static field. It then returns the future from firstBind, so a caller
 * that composes futures moves on to the bind step next.
 */
package com.teltetix.mirrorbros.youtube_cast;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import app.control2.ControlUnit;

import java.util.Map;

public final class LoungeInfoHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    final Context context;
    final ControlUnit controlUnit;

    public LoungeInfoHandler(Context context, ControlUnit controlUnit) {
        super(1);
        this.context = context;
        this.controlUnit = controlUnit;
    }

    @Override
    public Object invoke(Object response) {
        return invoke((okhttp3.Response) response);
    }

    public java.util.concurrent.CompletableFuture invoke(okhttp3.Response response) {
        Gson gson = new Gson();
        okhttp3.ResponseBody body = response.body();
        // bodyString reads the whole body to text here, before the response is closed further
        // down.
        String resString = body != null ? YouTubeCastReceiver.bodyString(body) : null;
        // throws if the response has no body
        kotlin.jvm.internal.Intrinsics.checkNotNull(resString);
        // LoungeInfoMapType supplies the generic Map type, so Gson builds a string-keyed map
        // rather than an untyped object.
        Map<String, Object> loungeInfoMap = gson.fromJson(resString, new LoungeInfoMapType().getType());
        response.close();
        // The static field is set before firstBind is called and before the log line below reads
        // it.
        YouTubeCastReceiver.loungeInfo = YouTubeCastReceiver.INSTANCE.getLoungeInfoFromResString(loungeInfoMap);
        Log.d("YouTubeCastReceiver", "get Lounge info. loungeInfo: " + YouTubeCastReceiver.loungeInfo + ", response: " + loungeInfoMap);
        return YouTubeCastReceiver.INSTANCE.firstBind(context, controlUnit);
    }
}
