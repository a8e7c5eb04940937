/*
 * Adapts a Kotlin zero-argument function to Runnable. An integer kind, fixed at construction,
 * decides whether the action goes to one of two UpnpReceiverController entry points or is simply
 * invoked.
 */
package com.teltetix.mirrorbros.upnp;

import kotlin.jvm.functions.Function0;

// Runs the wrapped action, either through the receiver controller or directly, depending on its kind.
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Function0 action;

    public ActionRunnable(Function0 action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void run() {
        // Kinds 0 and 1 require the action to really be an UpnpStopTask or an UpnpStartTask, or
        // the cast throws ClassCastException. Any other kind, such as 2, calls invoke and discards
        // its result.
        switch (this.kind) {
            case 0:
                UpnpReceiverController.invokeStopTask((UpnpStopTask) this.action);
                return;
            case 1:
                UpnpReceiverController.invokeStartTask((UpnpStartTask) this.action);
                return;
            default:
                this.action.invoke();
                return;
        }
    }
}
