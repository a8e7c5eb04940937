/*
 * Stateless singleton Kotlin Function0 lambda that stops the UPnP manager when invoked;
 * UpnpReceiverController queues the shared INSTANCE behind any pending start or stop.
 */
package com.teltetix.mirrorbros.upnp;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UpnpStopTask extends Lambda implements Function0 {

    public static final UpnpStopTask INSTANCE = new UpnpStopTask();

    public final void stopService() {
        MirrorBrosUpnpManager.getInstance().stop();
    }

    @Override
    public Object invoke() {
        stopService();
        return Unit.INSTANCE;
    }

    public UpnpStopTask() {
        super(0);
    }
}
