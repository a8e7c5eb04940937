/*
 * Handles AVTransport calls while no media is loaded. Only SetAVTransportURI is overridden: it
 * stores the URI as a one-track MediaInfo and PositionInfo, events it as both AVTransportURI and
 * CurrentTrackURI, and moves to StoppedState. StoppedState.play later reads that CurrentTrackURI
 * back.
 */
package app.playback.states;

import app.mirror.MirrorAVTransport;

import java.net.URI;

import org.jupnp.support.avtransport.impl.state.AbstractState;
import org.jupnp.support.avtransport.impl.state.NoMediaPresent;
import org.jupnp.support.avtransport.lastchange.AVTransportVariable;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PositionInfo;

public final class NoMediaPresentState extends NoMediaPresent<MirrorAVTransport> {
    public NoMediaPresentState(MirrorAVTransport mirrorAVTransport) {
        super(mirrorAVTransport);
    }

    @Override
    public Class<? extends AbstractState<MirrorAVTransport>> setTransportURI(URI uri, String str) {
        ((MirrorAVTransport) getTransport()).setMediaInfo(new MediaInfo(uri.toString(), str));
        ((MirrorAVTransport) getTransport()).setPositionInfo(new PositionInfo(1L, str, uri.toString()));
        ((MirrorAVTransport) getTransport()).getLastChange().setEventedValue(((MirrorAVTransport) getTransport()).getInstanceId(), new AVTransportVariable.AVTransportURI(uri), new AVTransportVariable.CurrentTrackURI(uri));
        // The URI is only loaded here, and playback starts from StoppedState.play.
        return StoppedState.class;
    }
}
