/*
 * Drives the renderer's AVTransport service directly, with no network, and checks its state
 * changes and what it tells the session. The session is a dynamic proxy that logs each call as its
 * method name followed by its arguments. It answers the position, duration and volume queries with
 * fixed numbers. Each test reads the state through getTransportInfo and drains the log with
 * takeCalls after each step, so every assertion sees only the calls that step caused.
 */
package com.teltetix.mirrorbros.upnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.avtransport.AVTransportException;
import org.jupnp.support.model.TransportState;
import org.robolectric.RobolectricTestRunner;

import app.mirror.MirrorAVTransport;
import app.mirror.MirrorAVTransportService;
import app.mirror.MirrorUpnpCallback;
import app.playback.states.NoMediaPresentState;
import app.playback.states.TransportStateMachine;

/** The renderer's AVTransport states, driven through jUPnP's AVTransport service as the renderer builds it. */
@RunWith(RobolectricTestRunner.class)
public class TransportStatesTest {
    /**
     * Every action in these tests addresses instance 0.
     */
    private static final UnsignedIntegerFourBytes ID = new UnsignedIntegerFourBytes(0);
    private static final String SONG = "http://127.0.0.1:8000/music/a.mp3";
    private static final String DIDL = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
            + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
            + "<item id=\"1\"><dc:title>Morning Song</dc:title><upnp:artist>The Band</upnp:artist></item></DIDL-Lite>";

    /** What the transport told the session, in order; the playing state's once-a-second position reports aside. */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * The playing state's own thread adds to these lists while the test thread reads them, hence
     * copy-on-write lists. Those reports arrive at a pace set by time, so keeping them here keeps
     * the exact call lists below free of timing.
     */
    private final List<String> positionReports = new CopyOnWriteArrayList<>();
    private final MirrorUpnpCallback session = (MirrorUpnpCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {MirrorUpnpCallback.class}, (proxy, method, args) -> {
                // For example the play hand-over logs as "onUpnpPlayMedia[" + SONG + "]"; a call
                // without arguments logs its bare name, as "start" does.
                String call = method.getName() + (args == null ? "" : Arrays.toString(args));
                (call.startsWith("setCurrent") || call.startsWith("setDuration") ? positionReports : calls).add(call);
                // These fixed answers feed the position figures checked later; any other method,
                // the void ones included, gets null.
                switch (method.getName()) {
                    case "upnpGetCurrentPositionMSec": return 90500f;
                    case "upnpGetTotalTimeMSec": return 180000f;
                    case "upnpGetVolume": return 0.5f;
                    default: return null;
                }
            });
    /**
     * The machine starts in NoMediaPresentState, which the first check of each test relies on.
     */
    private final MirrorAVTransportService service = new MirrorAVTransportService(TransportStateMachine.class,
            NoMediaPresentState.class, MirrorAVTransport.class, session);

    @After
    public void stopPlaying() throws Exception {
        // Leaving the playing state ends its position thread.
        if (state() == TransportState.PLAYING) {
            service.stop(ID);
        }
    }

    /**
     * Asks the service itself, so it shows the machine's current state rather than anything
     * logged.
     */
    private TransportState state() throws Exception {
        return service.getTransportInfo(ID).getCurrentTransportState();
    }

    /**
     * Copies and then clears the log so the next check starts empty. It drops the upnpGet queries,
     * leaving only the commands the transport gave the session.
     */
    private List<String> takeCalls() {
        List<String> taken = new ArrayList<>(calls);
        calls.clear();
        return taken.stream().filter(c -> !c.startsWith("upnpGet")).toList();
    }

    @Test
    public void aSongGoesFromNoMediaThroughPlayPauseAndSeekToStop() throws Exception {
        assertEquals(TransportState.NO_MEDIA_PRESENT, state());
        service.setAVTransportURI(ID, SONG, DIDL);
        assertEquals(TransportState.STOPPED, state());
        assertEquals(SONG, service.getMediaInfo(ID).getCurrentURI());
        assertEquals(List.of(), takeCalls()); // the first entry into the stopped state ends no session

        service.play(ID, "1");
        assertEquals(TransportState.PLAYING, state());
        // A new session starts, receives the URI and then the DIDL's title and artist, and only
        // then is told to start.
        assertEquals(List.of("onVideoSessionStarted", "onUpnpPlayMedia[" + SONG + "]", "setTitle[0, Morning Song]",
                "setArtist[0, The Band]", "start"), takeCalls());

        // About once a second the playing state publishes the session's position and duration.
        long end = System.currentTimeMillis() + 5000;
        // Polls every 50 ms for up to 5 s, because the first reports come from the playing state's
        // thread some time after Play.
        while (positionReports.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(List.of("setCurrent[90500]", "setDuration[180000]"), positionReports.subList(0, 2));
        // 90500 ms is 90.5 s; RelTime keeps whole seconds, so it reads 00:01:30, and 180000 ms
        // reads 00:03:00.
        assertEquals("00:01:30", service.getPositionInfo(ID).getRelTime());
        assertEquals("00:03:00", service.getPositionInfo(ID).getTrackDuration());
        assertEquals(SONG, service.getPositionInfo(ID).getTrackURI());

        service.pause(ID);
        assertEquals(TransportState.PAUSED_PLAYBACK, state());
        // Play from the paused state resumes the same session: the log shows only start, with no
        // second onVideoSessionStarted.
        service.play(ID, "1");
        assertEquals(TransportState.PLAYING, state());
        // The target is HH:mm:ss; what doesn't parse seeks to the start.
        service.seek(ID, "REL_TIME", "00:01:30");
        // Logged as onUpnpSeek[0.0], while 00:01:30 became 90000.0 ms.
        service.seek(ID, "REL_TIME", "soon");
        assertEquals(List.of("pause", "start", "onUpnpSeek[90000.0]", "onUpnpSeek[0.0]"), takeCalls());

        service.stop(ID);
        assertEquals(TransportState.STOPPED, state());
        // Stop stops the player first and then ends the session.
        assertEquals(List.of("onVideoStopped", "onVideoSessionEnded"), takeCalls());
    }

    @Test
    public void aSongSentWithoutMetadataPlays() throws Exception {
        // An empty CurrentURIMetaData reaches the service as null.
        service.setAVTransportURI(ID, SONG, null);
        service.play(ID, "1");
        assertEquals(TransportState.PLAYING, state());
        assertTrue(takeCalls().contains("onUpnpPlayMedia[" + SONG + "]"));
    }

    @Test
    public void statesRefuseWhatTheyDoNotSupportAndANewUriEndsThePlayingSession() throws Exception {
        // No URI is set yet, so the starting state refuses Play with an AVTransportException.
        assertThrows(AVTransportException.class, () -> service.play(ID, "1"));
        service.setAVTransportURI(ID, SONG, DIDL);
        // The stopped state refuses Pause the same way.
        assertThrows(AVTransportException.class, () -> service.pause(ID));
        // Seeking while stopped seeks nothing.
        service.seek(ID, "REL_TIME", "00:00:10");
        assertEquals(TransportState.STOPPED, state());
        assertTrue(takeCalls().stream().noneMatch(c -> c.startsWith("onUpnpSeek")));

        service.play(ID, "1");
        // Drains the start calls of the first session, so only those caused by the URI change are
        // compared below.
        takeCalls();
        String next = "http://127.0.0.1:8000/video/b.mp4";
        // A new URI while playing stops the player and ends the session. The transport is left
        // STOPPED with the new URI, which the next Play hands over.
        service.setAVTransportURI(ID, next, DIDL);
        assertEquals(TransportState.STOPPED, state());
        assertEquals(List.of("onVideoStopped", "onVideoSessionEnded"), takeCalls());
        service.play(ID, "1");
        assertTrue(takeCalls().contains("onUpnpPlayMedia[" + next + "]"));
    }
}
