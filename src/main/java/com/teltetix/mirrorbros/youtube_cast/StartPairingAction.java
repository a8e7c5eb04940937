/*
 * Starts pairing for the captured uuid. It requests a pairing code asynchronously, with
 * PairingCodeLogger attached to the result, and then starts command-stream polling straight away.
 * The static callInvoke lets ConsumerFunctionAdapter call a Kotlin function from its consumer.
 */
package com.teltetix.mirrorbros.youtube_cast;

import android.content.Context;

import app.control2.ControlUnit;
import app.support.ConsumerFunctionAdapter;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class StartPairingAction extends Lambda implements Function1 {
    final String uuid;
    final Context context;
    final ControlUnit controlUnit;

    public StartPairingAction(String uuid, Context context, ControlUnit controlUnit) {
        super(1);
        this.uuid = uuid;
        this.context = context;
        this.controlUnit = controlUnit;
    }

    @Override
    public Object invoke(Object arg) {
        invoke((Void) arg);
        return Unit.INSTANCE;
    }

    public void invoke(Void aVoid) {
        // logs the pairing-code response
        YouTubeCastReceiver.INSTANCE.getPairingCode(uuid).thenAccept(new ConsumerFunctionAdapter(13, PairingCodeLogger.INSTANCE));
        // This is called directly rather than inside thenAccept, so polling does not wait for the
        // pairing-code response.
        YouTubeCastReceiver.INSTANCE.startPollingCommandStream(context, controlUnit);
    }

    /** Bridge through which ConsumerFunctionAdapter (kind 13) hands the response to its callback. */
    public static void callInvoke(Function1 callback, Object value) {
        callback.invoke(value);
    }
}
