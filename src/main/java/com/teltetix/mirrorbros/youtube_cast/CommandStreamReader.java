package com.teltetix.mirrorbros.youtube_cast;

import android.content.Context;

import app.control2.ControlUnit;

import java.io.InputStream;

public final class CommandStreamReader extends b7.i implements a7.c_2 {
    final Context context;
    final ControlUnit controlUnit;

    public CommandStreamReader(Context context, ControlUnit controlUnit) {
        super(1);
        this.context = context;
        this.controlUnit = controlUnit;
    }

    @Override
    public Object invoke(Object response) {
        invoke((y7.y_2) response);
        return M6.n_2.a;
    }

    /**
     * The response is closed only after processCommands returns, so the body stays open while
     * commands are read.
     */
    public void invoke(y7.y_2 response) {
        D7.h_2 body = response.g;
        b7.h_2.b(body);
        // This static field keeps pointing at this stream even after the response is closed.
        YouTubeCastReceiver.pollingByteStream = body.d().F();
        InputStream stream = YouTubeCastReceiver.pollingByteStream;
        b7.h_2.b(stream);
        YouTubeCastReceiver.INSTANCE.processCommands(stream, context, controlUnit);
        response.close();
        YouTubeCastReceiver.verboseLog.invoke("YouTubeCastReceiver", "processCommands: ended");
    }
}
