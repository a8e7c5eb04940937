package com.teltetix.mirrorbros.youtube_cast;

import android.util.Log;

import org.jetbrains.annotations.NotNull;

public final class VerboseLogger extends b7.i implements a7.e_2 {
    public static final VerboseLogger INSTANCE = new VerboseLogger();

    public VerboseLogger() {
        super(2);
    }

    @Override
    public Object invoke(Object tag, Object message) {
        invoke((String) tag, (String) message);
        return M6.n_2.a;
    }

    /**
     * Drops the message unless VERBOSE_LOG is set; otherwise logs at verbose level under the
     * caller's tag.
     */
    public void invoke(@NotNull String tag, @NotNull String message) {
        if (YouTubeCastReceiver.VERBOSE_LOG) Log.v(tag, message);
    }
}
