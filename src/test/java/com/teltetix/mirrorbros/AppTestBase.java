package com.teltetix.mirrorbros;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpHandler;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import app.control2.MirrorStartEvent;
import app.control2.OrientationEvent;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import host.AppHost;
import standins.VendorServer;

/** Starts the app as its launcher does, on a device with an id and (unless a test says otherwise) Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public abstract class AppTestBase {
    protected Application app;
    protected VendorServer vendorServer;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected void prepareDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        vendorServer = AppHost.prepareDevice(app, "00112233445566ff");
    }

    protected void joinWifi(String ssid, int frequency) throws Exception {
        AppHost.joinWifi(app, ssid, frequency, InetAddress.getByName("192.168.1.20"));
    }

    protected MainActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = AppHost.start(MainActivity.class, launch);
        idle();
        activity = controller.get();
        return activity;
    }

    /** A song served as it plays: an 8 kHz 8-bit mono WAV, a tenth of a second every 100 ms, for at most a minute. */
    protected static HttpHandler liveWav() {
        return exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "audio/wav");
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".getBytes()).putInt(0x7ffffff0)
                        .put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000)
                        .putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(0x7fffffc0).array());
                for (int i = 0; i < 600; i++) {
                    out.write(new byte[800]);
                    out.flush();
                    Thread.sleep(100);
                }
            } catch (IOException | InterruptedException e) {
                // the player hung up
            }
        };
    }

    /** A stream shows: the app starts itself with the stream's intent (AppHost hands it on) and shows the stream. */
    protected void awaitStreamShown() throws InterruptedException {
        await(() -> {
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                AppHost.startActivity(controller, started);
            }
            return activity.eventDispatcher.getState() == OrientationEvent.INSTANCE;
        });
    }

    /** After the last session has ended, the app stays up and its home page comes back. */
    protected void awaitHomePage() throws InterruptedException {
        await(() -> activity.eventDispatcher.getState() == MirrorStartEvent.INSTANCE && activity.mirrorController.isAdded());
        assertFalse(activity.isFinishing());
    }

    /** A controller on this machine, connected to the app's AirControl WebSocket server (TLS, self-signed). */
    protected static final class AirControlClient extends WebSocketClient {
        public final BlockingQueue<String> messages = new LinkedBlockingQueue<>();

        AirControlClient(int port) {
            super(URI.create("wss://127.0.0.1:" + port));
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            messages.add(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }

        /** The next message from the server, or null when none comes within 10 s. */
        public String next() throws InterruptedException {
            return messages.poll(10, TimeUnit.SECONDS);
        }
    }

    protected AirControlClient connectAirControl() throws Exception {
        int port = app.getSharedPreferences(RXService.KEY_AIR_CONTROL_PORT, 0).getInt(RXService.KEY_AIR_CONTROL_PORT, 8443);
        AirControlClient client = new AirControlClient(port);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, new TrustManager[] {new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        client.setSocketFactory(tls.getSocketFactory());
        if (!client.connectBlocking(30, TimeUnit.SECONDS)) {
            throw new AssertionError("AirControl server not reachable on port " + port);
        }
        return client;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets 20 ms pass on the device too (its clock, the main looper's delayed tasks), not only on this machine. */
    protected static void tick() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
    }

    /** Ticks until the condition holds (answers true) or the time has passed (answers false). */
    protected static boolean waitUntil(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            tick();
        }
        return true;
    }

    /** Ticks until the condition holds; fails after 30 s (a loaded machine runs the device slowly). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        assertTrue("timed out", waitUntil(condition, 30000));
    }

    @After
    public void stopApp() {
        // Closing the activity unbinds RXService, whose onDestroy stops the receivers and frees their ports.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
            idle();
        }
        if (vendorServer != null) {
            vendorServer.stop();
        }
    }
}
