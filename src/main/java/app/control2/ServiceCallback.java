/*
 * Passes each service event on to the home screen's ready callback, doing nothing while the
 * service has none registered.
 */
package app.control2;

import com.teltetix.mirrorbros.RXService;

import events.ServiceEventListener;

public final class ServiceCallback implements ServiceEventListener {
    public final RXService service;

    public ServiceCallback(RXService rxService) {
        this.service = rxService;
    }

    @Override
    public void onEvent() {
        // Read at event time, so a callback registered later still receives events.
        HomeReadyCallback homeReadyCallback = this.service.homeReadyCallback;
        if (homeReadyCallback != null) {
            homeReadyCallback.onTransitionReady();
        }
    }
}
