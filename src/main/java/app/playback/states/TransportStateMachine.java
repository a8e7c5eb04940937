/*
 * Lists the four state classes that jUPnP's AVTransport state machine may switch between for this
 * transport.
 */
package app.playback.states;

import org.jupnp.support.avtransport.impl.AVTransportStateMachine;
import org.jupnp.util.statemachine.States;

@States({NoMediaPresentState.class, StoppedState.class, PlayingState.class, PausedPlayState.class})
public interface TransportStateMachine extends AVTransportStateMachine {
}
