package app.mirror;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.support.avtransport.impl.AVTransportService;
import org.fourthline.cling.support.avtransport.impl.AVTransportStateMachine;
import org.fourthline.cling.support.avtransport.impl.state.AbstractState;
import org.fourthline.cling.support.lastchange.LastChange;
import org.fourthline.cling.support.model.AVTransport;
import org.fourthline.cling.support.model.StorageMedium;

/**
 * Service that passes its one callback to every transport it creates, so all instances report to
 * the same listener.
 */
public final class MirrorAVTransportService extends AVTransportService {
    private final MirrorUpnpCallback mirrorBrosUpnpCallback;

    public MirrorAVTransportService(Class<? extends AVTransportStateMachine> stateMachineClass, Class<? extends AbstractState> initialStateClass,
            Class<MirrorAVTransport> transportClass, MirrorUpnpCallback callback) {
        super(stateMachineClass, initialStateClass, transportClass);
        this.mirrorBrosUpnpCallback = callback;
    }

    @Override
    public AVTransport createTransport(UnsignedIntegerFourBytes instanceId, LastChange lastChange) {
        // Each new transport gets network storage and this service's callback. A null callback
        // makes that transport ignore all calls.
        return new MirrorAVTransport(instanceId, lastChange, StorageMedium.NETWORK, this.mirrorBrosUpnpCallback);
    }
}
