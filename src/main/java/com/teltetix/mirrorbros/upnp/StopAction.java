/*
 * Invokes the AVTransport Stop action on a given service. Its failure handler has an empty body,
 * so a failed stop has no effect here beyond what jUPnP itself does.
 */
package com.teltetix.mirrorbros.upnp;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.Stop;

public final class StopAction extends Stop {
    final MirrorBrosUpnpManager manager;

    public StopAction(MirrorBrosUpnpManager manager, Service service) {
        super(service);
        this.manager = manager;
    }

    @Override
    public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String str) {
    }
}
