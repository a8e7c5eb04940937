package app.playback.states;

import org.fourthline.cling.support.avtransport.impl.AVTransportStateMachine;

/**
 * Has no members of its own; it only narrows the cling AVTransport state machine type.
 */
public interface TransportStateMachine extends AVTransportStateMachine {
}
