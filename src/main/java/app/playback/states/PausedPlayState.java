/*
 * Paused state of the mirror AVTransport. Entering it pauses the transport's playback. Play
 * returns to PlayingState and Stop goes to StoppedState. A new transport URI is recorded in
 * MediaInfo, position info and LastChange before the move to StoppedState, from which a later Play
 * starts it.
 */
package app.playback.states;

import app.mirror.MirrorAVTransport;

import java.net.URI;

import org.jupnp.support.avtransport.impl.state.AbstractState;
import org.jupnp.support.avtransport.impl.state.PausedPlay;
import org.jupnp.support.avtransport.lastchange.AVTransportVariable;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PositionInfo;

public final class PausedPlayState extends PausedPlay<MirrorAVTransport> {
    public PausedPlayState(MirrorAVTransport mirrorAVTransport) {
        super(mirrorAVTransport);
    }

    @Override
    public void onEntry() {
        super.onEntry();
        ((MirrorAVTransport) getTransport()).pause();
    }

    @Override
    public Class<? extends AbstractState<?>> play(String str) {
        // No resume call is made here, because PlayingState.onEntry calls start() on the transport
        // and launches a fresh position loop.
        return PlayingState.class;
    }

    @Override
    public Class<? extends AbstractState<?>> setTransportURI(URI uri, String str) {
        ((MirrorAVTransport) getTransport()).setMediaInfo(new MediaInfo(uri.toString(), str));
        ((MirrorAVTransport) getTransport()).setPositionInfo(new PositionInfo(1L, str, uri.toString()));
        ((MirrorAVTransport) getTransport()).getLastChange().setEventedValue(((MirrorAVTransport) getTransport()).getInstanceId(), new AVTransportVariable.AVTransportURI(uri), new AVTransportVariable.CurrentTrackURI(uri));
        return StoppedState.class;
    }

    @Override
    public Class<? extends AbstractState<?>> stop() {
        return StoppedState.class;
    }
}
