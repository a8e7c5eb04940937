/*
 * Shared two-argument logging function taking a tag and a message. It writes at verbose level only
 * when YouTubeCastReceiver.VERBOSE_LOG is set, and otherwise does nothing.
 */
package com.teltetix.mirrorbros.youtube_cast;

import android.util.Log;

import org.jetbrains.annotations.NotNull;

public final class VerboseLogger extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public static final VerboseLogger INSTANCE = new VerboseLogger();

    public VerboseLogger() {
        super(2);
    }

    @Override
    public Object invoke(Object tag, Object message) {
        invoke((String) tag, (String) message);
        return kotlin.Unit.INSTANCE;
    }

    public void invoke(@NotNull String tag, @NotNull String message) {
        if (YouTubeCastReceiver.VERBOSE_LOG) Log.v(tag, message);
    }
}
