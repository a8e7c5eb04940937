/*
 * Stopped state of the mirror AVTransport. SetAVTransportURI records the URI without leaving the
 * state. Play reads the CurrentTrackURI back from LastChange, starts a video session, asks the
 * transport to play that URI, copies title and artist from the track metadata XML, and moves to
 * PlayingState. Entering the state reports the video stopped and the session ended, except on this
 * instance's first entry. Next, Previous, Seek and Stop all name StoppedState.
 */
package app.playback.states;

import android.net.Uri;

import config.AppConstants;
import app.mirror.MirrorAVTransport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jupnp.support.avtransport.impl.state.AbstractState;
import org.jupnp.support.avtransport.impl.state.Stopped;
import org.jupnp.support.avtransport.lastchange.AVTransportVariable;
import org.jupnp.support.lastchange.EventedValue;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.SeekMode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public final class StoppedState extends Stopped<MirrorAVTransport> {
    /**
     * Cleared by the first onEntry, which skips the stop callbacks. A session can only start from
     * play on this state, and play needs an earlier entry.
     */
    private boolean firstEntry = true;

    public StoppedState(MirrorAVTransport mirrorAVTransport) {
        super(mirrorAVTransport);
    }

    /**
     * Returns the text of the first element with this tag, or null. The factory is left
     * non-namespace-aware, so the tag is matched literally with its prefix, e.g. dc:title.
     */
    private String getElementTextContent(Document document, String str) {
        Element element = (Element) document.getElementsByTagName(str).item(0);
        if (element == null || element.getTextContent() == null) {
            return null;
        }
        return element.getTextContent();
    }

    /**
     * Reads title and artist from the current track metadata. SAX and IO errors are logged and
     * leave the earlier title and artist in place.
     */
    private void updateAlbumInfo() {
        try {
            String trackMetaData = ((MirrorAVTransport) getTransport()).getPositionInfo().getTrackMetaData();
            // Empty metadata arrives as null.
            if (trackMetaData == null) {
                return;
            }
            int i = AppConstants.logLevel;
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // The metadata comes from remote controllers, so external entities are not resolved.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // Feature not supported by this parser.
            }
            // The string's bytes are taken in the platform default charset.
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(trackMetaData.getBytes()));
            String elementTextContent = getElementTextContent(document, "dc:title");
            String elementTextContent2 = getElementTextContent(document, "upnp:artist");
            // Each field is set only when it is found, so metadata without an artist keeps the
            // previous artist. Both setters are passed 0.
            if (elementTextContent != null) {
                ((MirrorAVTransport) getTransport()).setTitle(0L, elementTextContent);
            }
            if (elementTextContent2 != null) {
                ((MirrorAVTransport) getTransport()).setArtist(0L, elementTextContent2);
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
    }

    @Override
    public Class<? extends AbstractState<?>> next() {
        return StoppedState.class;
    }

    @Override
    public void onEntry() {
        // The base entry logic runs even on the first entry; only the transport callbacks are
        // skipped.
        super.onEntry();
        if (this.firstEntry) {
            this.firstEntry = false;
            return;
        }
        ((MirrorAVTransport) getTransport()).onVideoStopped();
        ((MirrorAVTransport) getTransport()).onVideoSessionEnded();
    }

    @Override
    public Class<? extends AbstractState<?>> play(String str) {
        // The URI comes from the evented CurrentTrackURI that setTransportURI stored, not from
        // MediaInfo.
        EventedValue eventedValue = (AVTransportVariable.CurrentTrackURI) ((MirrorAVTransport) getTransport()).getLastChange().getEventedValue(((MirrorAVTransport) getTransport()).getInstanceId(), AVTransportVariable.CurrentTrackURI.class);
        ((MirrorAVTransport) getTransport()).onVideoSessionStarted();
        ((MirrorAVTransport) getTransport()).onUpnpPlayMedia(Uri.parse(eventedValue.toString()));
        // Runs after playback is requested and reads the metadata that setTransportURI kept in
        // PositionInfo. A parse failure is caught inside and does not stop the move to
        // PlayingState.
        updateAlbumInfo();
        return PlayingState.class;
    }

    @Override
    public Class<? extends AbstractState<?>> previous() {
        return StoppedState.class;
    }

    @Override
    public Class<? extends AbstractState<?>> seek(SeekMode seekMode, String str) {
        return StoppedState.class;
    }

    /**
     * Records the URI in MediaInfo, position info and LastChange and stays in this state.
     */
    @Override
    public Class<? extends AbstractState<?>> setTransportURI(URI uri, String str) {
        int i = AppConstants.logLevel;
        ((MirrorAVTransport) getTransport()).setMediaInfo(new MediaInfo(uri.toString(), str));
        ((MirrorAVTransport) getTransport()).setPositionInfo(new PositionInfo(1L, str, uri.toString()));
        ((MirrorAVTransport) getTransport()).getLastChange().setEventedValue(((MirrorAVTransport) getTransport()).getInstanceId(), new AVTransportVariable.AVTransportURI(uri), new AVTransportVariable.CurrentTrackURI(uri));
        return null;
    }

    @Override
    public Class<? extends AbstractState<?>> stop() {
        return StoppedState.class;
    }

}
