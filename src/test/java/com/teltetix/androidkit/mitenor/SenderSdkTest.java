package com.teltetix.androidkit.mitenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.BitmapDrawable;

import app.airplay.AirplayMirrorSession;
import app.layout2.HostControlDecorator;
import app.registry.ManagerHolder;

import com.sun.net.httpserver.HttpServer;
import com.teltetix.mirrorbros.AppTestBase;

import com.teltetix.mirrorbros.upnp.UpnpReceiverController;
import dlna.mediaplayer.DlnaControlHub;
import dlna.mediaplayer.DlnaMediaPlayer;

import com.teltetix.androidkit.mitenor.imp.airplay.AirPlayDeviceInfo;
import com.teltetix.androidkit.mitenor.imp.dlna.DlnaDeviceInfo;
import com.teltetix.androidkit.mitenor.imp.ezdisplay.PigeonDeviceInfo;

import app.cast2.CastSenderTest;
import app.projector.ProjectorManager;

import host.SenderExample;

import standins.AndroidRxDevice;
import standins.ProjectorDevice;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The sender kit, through the example's paths, against this app's own receivers running on this machine. */
public class SenderSdkTest extends AppTestBase {
    private final SenderExample example = new SenderExample();
    private HttpServer media;

    @Before
    public void setUp() throws Exception {
        prepareDevice();
        joinWifi("HomeNet", 2437);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        media = SenderExample.serveMedia();
        launch();
        // The app's renderer starts and stops one task after another, and an earlier test's app's stop may still be
        // queued: the search begins once this app's start has run, so that no earlier goodbye crosses it.
        Field queue = UpnpReceiverController.class.getDeclaredField("pendingTask");
        queue.setAccessible(true);
        await(() -> {
            try {
                return ((CompletableFuture<?>) queue.get(null)).isDone();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    @After
    public void tearDown() {
        if (example.finder != null) {
            example.finder.stop();
        }
        // Each test's app is new, and so is its sender's control point.
        if (DlnaControlHub.instance != null) {
            DlnaControlHub.instance.upnpService.shutdown();
            DlnaControlHub.instance = null;
        }
        media.stop(0);
        CastSenderTest.resetMediaRouter();
    }

    private String mediaUrl(String path) {
        return "http://127.0.0.1:" + media.getAddress().getPort() + path;
    }

    private DeviceInfo findRenderer() throws InterruptedException {
        example.search(app);
        // The app's renderer starts after the app: the search goes out again until it answers.
        for (int i = 0; i < 30 && !waitUntil(() -> renderer() != null, 1000); i++) {
            example.finder.search();
        }
        assertTrue(renderer() != null);
        return renderer();
    }

    private DeviceInfo renderer() {
        return example.found(device -> device instanceof DlnaDeviceInfo);
    }

    @Test
    public void searchFindsEachDeviceOnceAndReportsOneGone() throws Exception {
        ProjectorDevice projector = new ProjectorDevice("Meeting Room", "EZ-Projector");
        projector.start();
        DeviceInfo device = findRenderer();
        example.finder.search();
        // Each device once: after the fourth, a while more for a second report of any.
        waitUntil(() -> example.events("found: ").size() >= 4, 20000);
        waitUntil(() -> false, 2000);
        projector.stop();
        // The renderer, the Wi-Fi display receiver (its discovery reply), the AirPlay receiver (its Bonjour
        // announcement) and the projector.
        List<String> found = example.events("found: ");
        assertEquals(found.toString(), 4, found.size());
        assertTrue(found.contains("found: " + SenderExample.describe(device)));
        assertTrue(found.contains("found: EZ display \"Meeting Room\" EZ-Projector 127.0.0.1:63630"));
        assertTrue(found.stream().anyMatch(line -> line.matches("found: EZ display \"RX-.*\" yellowDuck 127.0.0.1:2425")));
        String airplay = found.stream().filter(line -> line.matches("found: AirPlay \"RX-.*\" robolectric 127.0.0.1:7000"))
                .findFirst().orElseThrow().substring(7);
        assertEquals(4, example.finder.getDevices().size());

        // Closing the app stops its renderer and its AirPlay receiver, which say goodbye.
        stopApp();
        assertTrue(waitUntil(() -> example.events("gone: ").size() >= 2, 30000));
        assertEquals(Set.of("gone: " + SenderExample.describe(device), "gone: " + airplay), new HashSet<>(example.events("gone: ")));
    }

    @Test
    public void projectorAnswersARequestAndHearsKeysUntilTheSenderDisconnects() throws Exception {
        ProjectorDevice projector = new ProjectorDevice("Meeting Room", "EZ-Projector");
        projector.start();
        try {
            example.search(app);
            assertTrue(waitUntil(() -> projectorFound() != null, 10000));
            example.talk(projectorFound());
            assertEquals(List.of("message: {\"result\":{\"name\":\"Sender Example\"},\"id\":1,\"jsonrpc\":\"2.0\"}"),
                    example.events("message: "));
            assertTrue(waitUntil(() -> projector.received.size() >= 4, 5000));
            // The asynchronous key may come before or after the others.
            assertEquals(Set.of("1:24", "1:25", "10:3"), new HashSet<>(projector.received.subList(1, 4)));
            // The sender closed the connection: nothing reports it lost, and no connection is left.
            waitUntil(() -> false, 500);
            assertEquals(List.of(), example.events("connection "));
            assertTrue(ProjectorManager.getInstance().connections.isEmpty());
        } finally {
            projector.stop();
        }
    }

    private DeviceInfo projectorFound() {
        return example.found(device -> device instanceof PigeonDeviceInfo && ((PigeonDeviceInfo) device).projectorInfo.protocolType == 0);
    }

    @Test
    public void androidRxHandshakeOpensTheStreamThatCarriesTheGreetingAndPictureUntilTheSenderDisconnects() throws Exception {
        AndroidRxDevice rx = new AndroidRxDevice("1.0");
        rx.start();
        try {
            example.showAndPlay(SenderExample.androidRx(rx), mediaUrl("/clip.wav"));
            assertEquals(1, example.events("connected: stream to port ").size());
            assertTrue(waitUntil(() -> rx.received.contains("stream closed")
                    && rx.received.stream().filter(line -> line.startsWith("media.")).count() == 5, 5000));
            List<String> received = new ArrayList<>(rx.received);
            // The handshake's answer named the stream's port; on it go the greeting (packet type 3: the 23-byte text
            // AES-encrypted, 32 bytes) and the picture (type 1, the JPEG).
            assertEquals("handshake {}", received.get(0));
            assertTrue(received.get(1).startsWith("stream from /127.0.0.1:"));
            assertEquals("packet 3 32", received.get(2));
            assertTrue(received.get(3).startsWith("packet 1 "));
            // Each request goes on a thread of its own: they may arrive in any order.
            List<String> requests = new ArrayList<>();
            for (String line : received.subList(4, received.size())) {
                if (line.startsWith("media.")) {
                    requests.add(line.substring(0, line.indexOf(' ')));
                }
            }
            Collections.sort(requests);
            assertEquals(List.of("media.pause", "media.play", "media.play", "media.seekTo", "media.stop"), requests);
            assertTrue(received.stream().anyMatch(line -> line.startsWith("media.play {") && line.contains("\"title\":\"Morning Song\"")));
            assertTrue(received.contains("media.seekTo {\"position\":20}"));
            assertEquals(List.of("state: STOPPED"), example.events("state: "));
        } finally {
            rx.stop();
        }
    }

    @Test
    public void dlnaPlaysPausesSeeksAndStopsWithTheStateComingBack() throws Exception {
        DeviceInfo device = findRenderer();
        MediaPlayerApi player = example.playAll(device, mediaUrl("/clip.wav"));

        assertEquals(List.of("started"), example.events("started"));
        assertEquals("duration: 30", example.events("duration: ").get(0));
        assertTrue(example.lastPosition() >= 20);
        assertEquals(List.of("stopped by USER"), example.events("stopped by "));
        assertEquals(MediaPlayerApi.State.STOPPED, player.getState());
        // The stop ended the receiver's session.
        assertTrue(waitUntil(() -> activity.rxService.controlUnit.sessions.isEmpty(), 10000));
    }

    @Test
    public void aUrlTheRendererRefusesReportsTheFailure() throws Exception {
        DeviceInfo device = findRenderer();
        MediaPlayerApi player = new MediaPlayerApiBuilder(app, device).build();
        ((DlnaMediaPlayer) player).stateListener = new SenderExample.Log(example);
        assertTrue(player.play(app, mediaUrl("/no such clip.wav"), "Broken", 0L, "audio/wav"));
        assertTrue(waitUntil(() -> !example.events("failed: ").isEmpty(), 10000));
        assertEquals(List.of("failed: 1 "), example.events("failed: "));
        assertEquals(List.of(), example.events("started"));
        assertTrue(activity.rxService.controlUnit.sessions.isEmpty());
        // The refusal ended the player's poll: no position or duration comes after it.
        assertEquals(MediaPlayerApi.State.STOPPED, player.getState());
        waitUntil(() -> !example.events("position: ").isEmpty() || !example.events("duration: ").isEmpty(), 2500);
        assertEquals(List.of(), example.events("position: "));
        assertEquals(List.of(), example.events("duration: "));
        player.disconnect();
    }

    @Test
    public void airPlayShowsAPictureThenPlaysPausesSeeksAndStopsWithThePositionPolled() throws Exception {
        example.search(app);
        await(() -> example.found(device -> device instanceof AirPlayDeviceInfo) != null);
        DeviceInfo device = example.found(found -> found instanceof AirPlayDeviceInfo);
        DisplayApi display = example.showPicture(device);

        assertTrue(example.events("airplay: server-info: ").get(0).contains("<key>deviceid</key>"));
        // The picture shows in the sender's session on the receiver.
        AirplayMirrorSession session = (AirplayMirrorSession) ((HostControlDecorator) ManagerHolder.INSTANCE.sessions
                .get("127.0.0.1")).session;
        assertTrue(waitUntil(() -> session.pictureView != null && session.pictureView.getDrawable() != null, 10000));
        assertEquals(64, ((BitmapDrawable) session.pictureView.getDrawable()).getBitmap().getWidth());

        MediaPlayerApi player = example.playVideo(device, mediaUrl("/clip.wav"));
        // The polled rate told of the start (and of the start again after the pause), the duration and the position.
        assertTrue(!example.events("started").isEmpty() && example.events("duration: ").contains("duration: 30"));
        assertTrue(example.lastPosition() >= 20);
        assertEquals(List.of("stopped by USER"), example.events("stopped by "));
        assertEquals(List.of("state: STOPPED"), example.events("state: "));
        player.disconnect();
        display.disconnect();
    }
}
