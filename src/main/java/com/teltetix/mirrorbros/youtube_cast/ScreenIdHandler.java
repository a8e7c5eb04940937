/*
 * Receives the screen ID and stores it in YouTubeCastReceiver's static field. It then returns the
 * future that fetches a lounge token with that ID, so that step follows in a composed chain.
 */
package com.teltetix.mirrorbros.youtube_cast;

import android.util.Log;

public final class ScreenIdHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    final YouTubeCastReceiver receiver;

    public ScreenIdHandler(YouTubeCastReceiver receiver) {
        super(1);
        this.receiver = receiver;
    }

    @Override
    public Object invoke(Object screenId) {
        return invoke((String) screenId);
    }

    public java.util.concurrent.CompletableFuture invoke(String screenId) {
        Log.d("YouTubeCastReceiver", "get screen ID: " + screenId);
        // The ID is assigned before the null check, so a null ID is stored before the exception is
        // thrown.
        YouTubeCastReceiver.screenId = screenId;
        // throws if no screen ID was received
        kotlin.jvm.internal.Intrinsics.checkNotNull(screenId);
        return YouTubeCastReceiver.INSTANCE.getLoungeToken(screenId);
    }
}
