/*
 * Runs the whole app under Robolectric and acts as a UPnP control point against its renderer over
 * real sockets on 127.0.0.1. setUp starts a local HTTP server that serves the media. After launch,
 * findRenderer discovers the renderer over SSDP, keeps only the answer whose port is this app's
 * renderer's, and fills controlUrls from the device description, which soap needs. Each network
 * call goes through run on one worker thread, so calls happen one at a time in order. The tests
 * compare the renderer's SOAP answers with the ExoPlayer's state, the shown views and the app's
 * broadcasts.
 */
package com.teltetix.mirrorbros.upnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.sun.net.httpserver.HttpServer;
import com.teltetix.mirrorbros.AppTestBase;
import com.teltetix.mirrorbros.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.jupnp.UpnpService;
import org.jupnp.model.NetworkAddress;

import app.video.session.ExoVideoSession;

/**
 * A control point on this machine drives the running app's UPnP renderer: it finds it by an SSDP search on the
 * loopback interface, reads its description and sends SOAP actions to its control URLs. The media is served here.
 */
public class UpnpRendererTest extends AppTestBase {
    /**
     * soap escapes this markup when it is sent as CurrentURIMetaData; its title and artist are
     * what the receiver's view must show.
     */
    private static final String DIDL = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
            + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
            + "<item id=\"1\" parentID=\"0\" restricted=\"1\"><dc:title>Morning Song</dc:title>"
            + "<upnp:artist>The Band</upnp:artist><upnp:class>object.item.audioItem.musicTrack</upnp:class></item></DIDL-Lite>";

    /**
     * Bound in setUp to a port the system picks; mediaUrl reads that port back.
     */
    private HttpServer media;
    /**
     * One thread, so queued client calls run in the order they were submitted.
     */
    private final ExecutorService client = Executors.newSingleThreadExecutor();
    /**
     * Keyed by the service name from each serviceType, such as AVTransport or RenderingControl;
     * findRenderer fills it and soap reads it.
     */
    private final Map<String, URL> controlUrls = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        prepareDevice();
        joinWifi("HomeNet", 2437);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Port 0 lets the system choose a free port, so the test needs no fixed one.
        media = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pool of threads, so the long-running song stream does not hold up other requests to
        // this server.
        media.setExecutor(Executors.newCachedThreadPool());
        // A song streamed as it plays: an 8 kHz 8-bit mono WAV, a tenth of a second every 100 ms, for at most a minute.
        media.createContext("/music/morning.wav", liveWav());
        // Answers 200 with a body that is not media, so the player fails on it.
        media.createContext("/video/broken.mp4", exchange -> {
            byte[] body = "not a video".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        media.start();
    }

    @After
    public void tearDown() {
        // shutdownNow also interrupts a client call that is still running.
        client.shutdownNow();
        // Stops at once, without waiting for open exchanges such as the song stream.
        media.stop(0);
    }

    private String mediaUrl(String path) {
        return "http://127.0.0.1:" + media.getAddress().getPort() + path;
    }

    /** Runs a client call off the main thread while the app's main looper keeps running. */
    private <T> T run(Callable<T> call) throws Exception {
        // An exception thrown by the call comes back from get wrapped in an ExecutionException.
        Future<T> future = client.submit(call);
        // Up to 60 s, enough for findRenderer's 200 searches of 300 ms each.
        waitUntil(future::isDone, 60000);
        return future.get();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * The HTTP port of this app's renderer, once it runs: the renderer starts and stops one task after another (those
     * of earlier tests' apps may still be queued), and other copies of the app on this machine answer searches too.
     */
    private static int rendererPort() throws Exception {
        // pendingTask is a private static field, hence setAccessible and get(null).
        Field queue = UpnpReceiverController.class.getDeclaredField("pendingTask");
        queue.setAccessible(true);
        UpnpService service = MirrorBrosUpnpManager.getInstance().upnpService;
        // While the latest queued task is unfinished, or there is no UPnP service, there is no
        // port to report.
        List<NetworkAddress> servers = !((CompletableFuture<?>) queue.get(null)).isDone() || service == null ? List.of()
                : service.getRouter().getActiveStreamServers(null);
        // -1 matches no real port, so findRenderer ignores every answer until this renderer is up.
        return servers.isEmpty() ? -1 : servers.get(0).getPort();
    }

    /** Finds the renderer by an SSDP search sent from this machine's loopback address, and reads its description. */
    private String findRenderer() throws Exception {
        String location = run(() -> {
            // Bound to the loopback address, so the search and its answers stay on this machine.
            try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0))) {
                // Each round waits 300 ms for an answer; a timeout leads to another search, not to
                // a failure.
                socket.setSoTimeout(300);
                byte[] search = ("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\n"
                        + "ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
                byte[] buffer = new byte[2048];
                // At most 200 rounds, about 60 s if every round times out. Answers from other
                // renderers also end a round, so the loop can finish sooner.
                for (int i = 0; i < 200; i++) {
                    socket.send(new DatagramPacket(search, search.length, InetAddress.getByName("239.255.255.250"), 1900));
                    try {
                        DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                        socket.receive(answer);
                        // (?i) because SSDP header names may come in any case; (?m) lets ^ match
                        // at the start of each header line.
                        Matcher m = Pattern.compile("(?im)^LOCATION:\\s*(\\S+)")
                                .matcher(new String(buffer, 0, answer.getLength(), StandardCharsets.US_ASCII));
                        // rendererPort is read again for each answer, so an answer counts as soon
                        // as this app's renderer runs on the port the answer names.
                        if (m.find() && new URL(m.group(1)).getPort() == rendererPort()) {
                            return m.group(1);
                        }
                    } catch (SocketTimeoutException e) {
                        // not started yet: search again
                    }
                }
                // No matching answer came within 200 rounds; the assertion below reports it.
                return null;
            }
        });
        assertNotNull("no SSDP answer", location);
        String description = run(() -> read(new URL(location).openStream()));
        // Pairs each serviceType with the first controlURL after it, using a lazy match across
        // lines; the key is the name between "service:" and ":1".
        Matcher m = Pattern.compile("<serviceType>urn:schemas-upnp-org:service:(\\w+):1</serviceType>.*?<controlURL>([^<]+)</controlURL>",
                Pattern.DOTALL).matcher(description);
        while (m.find()) {
            controlUrls.put(m.group(1), new URL(new URL(location), m.group(2)));
        }
        return description;
    }

    /** A SOAP action posted to the service's control URL; answers the HTTP status and the body. */
    private String soap(String service, String action, String... args) throws Exception {
        String type = "urn:schemas-upnp-org:service:" + service + ":1";
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + action + " xmlns:u=\"" + type + "\">");
        // args alternate element name and value, so their count must be even; an odd count fails
        // on args[i + 1].
        for (int i = 0; i < args.length; i += 2) {
            // & is replaced first, so the &lt; and &gt; added after it are not escaped again; this
            // is how the DIDL travels as text inside its element.
            body.append('<').append(args[i]).append('>').append(args[i + 1].replace("&", "&amp;").replace("<", "&lt;")
                    .replace(">", "&gt;")).append("</").append(args[i]).append('>');
        }
        body.append("</u:").append(action).append("></s:Body></s:Envelope>");
        return run(() -> {
            HttpURLConnection connection = (HttpURLConnection) controlUrls.get(service).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            // The SOAPACTION header carries the quoted service type and action, matching the body.
            connection.setRequestProperty("SOAPACTION", "\"" + type + "#" + action + "\"");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Answers with status 400 or more are read from the error stream, because
            // getInputStream throws for them; the result looks like "200 <?xml ...".
            return code + " " + read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
        });
    }

    private static String value(String response, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(response);
        // Falls back to the whole response when the element is missing, so a failed assertion
        // shows what the renderer answered.
        return m.find() ? m.group(1) : response;
    }

    private String transportState() throws Exception {
        return value(soap("AVTransport", "GetTransportInfo", "InstanceID", "0"), "CurrentTransportState");
    }

    private static ExoPlayer player(UpnpTxSession session) {
        // The cast fails unless the session plays through ExoVideoSession.
        return ((ExoVideoSession) session.videoPlayerImp).player;
    }

    @Test
    public void controlPointPlaysASongAndControlsItThroughTheRenderersControlUrls() throws Exception {
        launch();
        String description = findRenderer();
        assertTrue(description.contains("<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"));
        assertTrue(description.contains("<friendlyName>RX-3445566F</friendlyName>"));
        // One control URL per service in the description; the tests use AVTransport and
        // RenderingControl.
        assertEquals(3, controlUrls.size());

        String song = mediaUrl("/music/morning.wav");
        assertTrue(soap("AVTransport", "SetAVTransportURI", "InstanceID", "0", "CurrentURI", song, "CurrentURIMetaData", DIDL).startsWith("200"));
        assertEquals("STOPPED", transportState());
        assertTrue(soap("AVTransport", "Play", "InstanceID", "0", "Speed", "1").startsWith("200"));
        assertEquals("PLAYING", transportState());

        // The receiver shows the session with the audio view, its title and artist, and plays the song.
        UpnpTxSession session = UpnpReceiverController.upnpTXSession;
        assertNotNull(session);
        // The player is created and told to play after the SOAP answer, so the test waits up to 20
        // s for both.
        assertTrue(waitUntil(() -> session.videoPlayerImp != null && player(session).getPlayWhenReady(), 20000));
        assertEquals(song, player(session).getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(activity.rxService.controlUnit.sessions.contains(UpnpReceiverController.hostControlSession));
        View shown = session.getDisplayView();
        assertTrue(shown.isAttachedToWindow());
        awaitStreamShown();
        assertEquals("Morning Song", ((TextView) shown.findViewById(R.id.descriptionTextView)).getText().toString());
        assertEquals("The Band", ((TextView) shown.findViewById(R.id.artistTextView)).getText().toString());

        // The playing state publishes the player's position once a second.
        String position = soap("AVTransport", "GetPositionInfo", "InstanceID", "0");
        // Polls up to 40 times, 250 ms apart (about 10 s), until the position moves past zero. A
        // waitUntil whose condition never holds just waits out its timeout.
        for (int i = 0; i < 40 && value(position, "RelTime").equals("00:00:00"); i++) {
            waitUntil(() -> false, 250);
            position = soap("AVTransport", "GetPositionInfo", "InstanceID", "0");
        }
        assertEquals(song, value(position, "TrackURI"));
        assertNotEquals("00:00:00", value(position, "RelTime"));

        assertTrue(soap("AVTransport", "Pause", "InstanceID", "0").startsWith("200"));
        assertEquals("PAUSED_PLAYBACK", transportState());
        assertTrue(waitUntil(() -> !player(session).getPlayWhenReady(), 20000));
        assertTrue(soap("AVTransport", "Play", "InstanceID", "0", "Speed", "1").startsWith("200"));
        assertEquals("PLAYING", transportState());
        assertTrue(waitUntil(() -> player(session).getPlayWhenReady(), 20000));

        assertTrue(soap("AVTransport", "Seek", "InstanceID", "0", "Unit", "REL_TIME", "Target", "00:00:30").startsWith("200"));
        // The 00:00:30 target means the player's position must reach 30000 ms.
        assertTrue(waitUntil(() -> player(session).getCurrentPosition() >= 30000, 20000));

        assertTrue(soap("RenderingControl", "SetVolume", "InstanceID", "0", "Channel", "Master", "DesiredVolume", "40").startsWith("200"));
        assertEquals("40", value(soap("RenderingControl", "GetVolume", "InstanceID", "0", "Channel", "Master"), "CurrentVolume"));
        // DesiredVolume 40 out of 100 becomes a player volume of 0.4.
        assertEquals(0.4f, player(session).getVolume(), 0.001f);
        assertTrue(soap("RenderingControl", "SetMute", "InstanceID", "0", "Channel", "Master", "DesiredMute", "1").startsWith("200"));
        assertEquals("1", value(soap("RenderingControl", "GetMute", "InstanceID", "0", "Channel", "Master"), "CurrentMute"));
        // Muting brings the player's volume down to 0.
        assertEquals(0f, player(session).getVolume(), 0.001f);

        // Stop ends the session on the receiver.
        assertTrue(soap("AVTransport", "Stop", "InstanceID", "0").startsWith("200"));
        assertEquals("STOPPED", transportState());
        // The session leaves the receiver some time after the SOAP answer, hence the wait.
        assertTrue(waitUntil(() -> activity.rxService.controlUnit.sessions.isEmpty(), 20000));
        assertNull(UpnpReceiverController.upnpTXSession);
        assertFalse(shown.isAttachedToWindow());
        // The app stays up on its home page, and the renderer still answers.
        awaitHomePage();
        assertEquals("STOPPED", transportState());
    }

    @Test
    public void aUrlThatDoesNotPlayEndsTheSession() throws Exception {
        launch();
        findRenderer();
        // Its answer is not checked here; only Play's is.
        soap("AVTransport", "SetAVTransportURI", "InstanceID", "0", "CurrentURI", mediaUrl("/video/broken.mp4"), "CurrentURIMetaData", DIDL);
        assertTrue(soap("AVTransport", "Play", "InstanceID", "0", "Speed", "1").startsWith("200"));
        // The player's error makes the renderer send Stop to its own AVTransport through its control point: the
        // session that had connected disconnects.
        assertTrue(waitUntil(() -> broadcasts().contains("com.teltetix.tx.DISCONNECTED dlna"), 20000));
        // Exactly one connect and one disconnect so far, in that order.
        assertEquals(List.of("com.teltetix.tx.CONNECTED dlna", "com.teltetix.tx.DISCONNECTED dlna"), broadcasts());
        assertNull(UpnpReceiverController.upnpTXSession);
        assertEquals("STOPPED", transportState());
        assertTrue(activity.rxService.controlUnit.sessions.isEmpty());
    }

    /** The DLNA sessions' connect and disconnect broadcasts. */
    private List<String> broadcasts() {
        List<String> sent = new ArrayList<>();
        // Collected in the order Robolectric recorded them; broadcasts of other protocols are left
        // out.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("dlna".equals(intent.getStringExtra("protocol"))) {
                sent.add(intent.getAction() + " dlna");
            }
        }
        return sent;
    }
}
