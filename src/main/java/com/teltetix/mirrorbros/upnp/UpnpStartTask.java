/*
 * Kotlin Function0 lambda that, when invoked, installs a new UpnpSessionCallback on the UPnP
 * manager and then starts the manager under the device name. Because the callback is set first, it
 * is already registered when the service starts.
 */
package com.teltetix.mirrorbros.upnp;

import android.content.Context;

import app.control2.ControlUnit;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UpnpStartTask extends Lambda implements Function0 {

    final Context context;
    final ControlUnit controlUnit;
    final String deviceName;

    public final void startService() {
        UpnpReceiverController.INSTANCE.setupMirrorBrosUpnpService(this.context, this.controlUnit);
        MirrorBrosUpnpManager.getInstance().start(this.deviceName);
    }

    @Override
    public Object invoke() {
        startService();
        return Unit.INSTANCE;
    }

    public UpnpStartTask(Context context, ControlUnit controlUnit, String deviceName) {
        super(0);
        this.context = context;
        this.controlUnit = controlUnit;
        this.deviceName = deviceName;
    }
}
