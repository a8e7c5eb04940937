/*
 * Builds jUPnP AVTransport services whose transports are MirrorAVTransport objects sharing one
 * MirrorUpnpCallback. The state-machine, initial-state and transport classes go straight to
 * AVTransportService. The callback is kept so that createTransport, run for each new instance id,
 * can hand it to the transport it builds.
 */
package app.mirror;

import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.avtransport.impl.AVTransportService;
import org.jupnp.support.avtransport.impl.AVTransportStateMachine;
import org.jupnp.support.avtransport.impl.state.AbstractState;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.model.AVTransport;
import org.jupnp.support.model.StorageMedium;

public final class MirrorAVTransportService extends AVTransportService {
    private final MirrorUpnpCallback mirrorBrosUpnpCallback;

    public MirrorAVTransportService(Class<? extends AVTransportStateMachine> stateMachineClass, Class<? extends AbstractState> initialStateClass,
            Class<MirrorAVTransport> transportClass, MirrorUpnpCallback callback) {
        super(stateMachineClass, initialStateClass, transportClass);
        this.mirrorBrosUpnpCallback = callback;
    }

    /**
     * Builds the transport directly instead of from the transport class, and always reports
     * network storage.
     */
    @Override
    public AVTransport createTransport(UnsignedIntegerFourBytes instanceId, LastChange lastChange) {
        return new MirrorAVTransport(instanceId, lastChange, StorageMedium.NETWORK, this.mirrorBrosUpnpCallback);
    }
}
