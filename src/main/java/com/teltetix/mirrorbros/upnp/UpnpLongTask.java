/*
 * Runnable that delivers a long value when run. Kind 0 sets an UpnpTxSession's current position,
 * kind 1 sets its duration view, and any other kind hands the value to the AudioController held by
 * a ReceiverContext.
 */
package com.teltetix.mirrorbros.upnp;

import app.audio.AudioController;
import app.receiver.ReceiverContext;
import app.session.AudioUtil;

public final class UpnpLongTask implements Runnable {
    public final int kind;
    /**
     * The runtime type of target must match kind, or the cast throws ClassCastException when the
     * task runs.
     */
    public final Object target;
    public final long value;

    public UpnpLongTask(Object target, long value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        long value = this.value;
        Object target = this.target;
        // kind selects the action and the type of target
        switch (this.kind) {
            case 0:
                UpnpTxSession.updateCurrentPosition((UpnpTxSession) target, value);
                return;
            case 1:
                UpnpTxSession.updateDurationView((UpnpTxSession) target, value);
                return;
            default: {
                ReceiverContext receiverContext = (ReceiverContext) target;
                int logLevel = AudioUtil.logLevel;
                ((AudioController) receiverContext.controller).update(value);
                return;
            }
        }
    }
}
