/*
 * Drives the receiver's JSON-RPC control surface over three transports and checks the answers: a
 * bound service called with raw binder transactions and a callback binder, the same service bound
 * for a Messenger, and the WebSocket client from the test base. setUp picks a free port and stores
 * it in shared preferences before launch. It then adds a stub session with id s1, so the
 * session-scoped methods have a session to find. Every request is built by request() with the
 * fixed id 7. Every binding is recorded so the teardown can unbind it and let the bound service
 * stop. Results come back as parsed JSON, so whole numbers arrive as Long.
 */
package com.teltetix.mirrorbros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.content.res.Configuration;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Error;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;

import app.control2.MediaSize;
import app.control2.Protocol;
import app.control2.SessionApi;

public class AirControlTest extends AppTestBase {
    /**
     * The control socket's port, chosen afresh for each test and handed to the app through
     * preferences.
     */
    private int port;

    @Before
    public void setUp() throws Exception {
        prepareDevice();
        // A server socket on port 0 makes the system pick a free port; the socket closes at the
        // end of the block so the app can bind that port itself.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The preference file and the key share one name; commit writes synchronously, so the
        // value is in place before launch() starts the app.
        app.getSharedPreferences(RXService.KEY_AIR_CONTROL_PORT, 0).edit().putInt(RXService.KEY_AIR_CONTROL_PORT, port).commit();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        launch();
        // The stub supplies session id s1, protocol ezdisplay and 1920x1080 to the session
        // methods; an id with no session, such as nobody, gets INVALID_PARAMS instead.
        activity.rxService.controlUnit.sessions.add(new MirrorSessionStub());
    }

    /** The other app's bindings, released after the test, so that RXService (which PublicIPCService binds) stops too. */
    private final List<ServiceConnection> publicConnections = new ArrayList<>();

    @After
    public void unbindPublicService() {
        // Unbinding every connection the test made leaves the bound service with no client; idle()
        // then runs the main looper so the unbinds and what follows them are processed before the
        // next test.
        for (ServiceConnection connection : publicConnections) {
            app.unbindService(connection);
        }
        idle();
    }

    /**
     * Params come as alternating name and value: request("getSettings", "session", "s1") gives
     * params {session: s1}. An odd count fails on params[i + 1] with
     * ArrayIndexOutOfBoundsException, and a name that is not a String fails with
     * ClassCastException.
     */
    private static String request(String method, Object... params) {
        Map<String, Object> named = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            named.put((String) params[i], params[i + 1]);
        }
        // Every request carries id 7, which the replies echo; the AIDL test checks it as 7L.
        return new JSONRPC2Request(method, named, 7).toJSONString();
    }

    /** Binds PublicIPCService as another app would and waits for the binder. */
    private IBinder bindPublicService(boolean useMessenger) {
        // A one-element array lets the anonymous callback hand the binder out; it is filled only
        // when onServiceConnected runs.
        IBinder[] bound = new IBinder[1];
        // The tests bind with use_messenger false for raw transactions and true for a Messenger.
        Intent intent = new Intent(app, PublicIPCService.class).putExtra("use_messenger", useMessenger);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound[0] = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // Recorded before binding, so teardown unbinds it even if the assertion below fails.
        publicConnections.add(connection);
        app.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // Robolectric posts the connection callback to the main looper, so idle() must run before
        // bound[0] is read, or the assertion sees null.
        idle();
        assertNotNull(bound[0]);
        return bound[0];
    }

    private JSONRPC2Response overAidl(String json) throws Exception {
        // Capacity one: a second reply arriving before the poll would make add throw
        // IllegalStateException inside the callback.
        BlockingQueue<String> replies = new ArrayBlockingQueue<>(1);
        Binder callback = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // enforceInterface throws SecurityException unless the incoming call starts with
                // the callback interface's descriptor.
                data.enforceInterface("com.teltetix.mirrorbros.IJsonRpcResponseCallback");
                replies.add(data.readString());
                // Marks the reply parcel as carrying no exception, as the AIDL reply layout
                // expects.
                reply.writeNoException();
                return true;
            }
        };
        // The request parcel is written in AIDL order: interface token, the JSON text, then the
        // callback binder; the receiving stub reads them in that same order, so the writes must
        // not be reordered.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.teltetix.mirrorbros.IPublicIPCService");
        data.writeString(json);
        data.writeStrongBinder(callback);
        // Each call binds anew; the answer comes later through the callback, not in the reply
        // parcel.
        bindPublicService(false).transact(4, data, reply, 0);
        // readException rethrows any exception the service reported, so the test fails there
        // rather than on a timeout.
        reply.readException();
        // Waits up to ten seconds on this thread for the callback; null means no answer came.
        String answer = replies.poll(10, TimeUnit.SECONDS);
        assertNotNull(answer);
        return JSONRPC2Response.parse(answer);
    }

    private JSONRPC2Response overWebSocket(String json) throws Exception {
        // Each call opens and closes its own client, so any state a later call sees was kept by
        // the receiver between connections.
        AirControlClient client = connectAirControl();
        try {
            client.send(json);
            String answer = client.next();
            assertNotNull(answer);
            return JSONRPC2Response.parse(answer);
        } finally {
            client.closeBlocking();
        }
    }

    @Test
    public void aidlCallGetsTheResultOnItsCallback() throws Exception {
        // A fresh app reports the production stage, and the id 7 comes back as a Long.
        JSONRPC2Response response = overAidl(request("getApiStage"));
        assertEquals("production", response.getResult());
        assertEquals(7L, response.getID());
    }

    @Test
    public void messengerCallGetsTheResultInTheReply() throws Exception {
        BlockingQueue<String> replies = new ArrayBlockingQueue<>(1);
        // The reply handler runs on the main looper, so answers are only queued while the loop
        // below runs that looper with idle().
        Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper(), message -> {
            replies.add(message.what + ":" + message.getData().getString("jsonrpc"));
            return true;
        }));
        // The request goes with what 1; the reply is expected with what 2, checked as the 2:
        // prefix.
        Message message = Message.obtain(null, 1);
        Bundle data = new Bundle();
        data.putString("jsonrpc", request("isProtocolActive", "protocol", "dlna"));
        message.setData(data);
        // The service answers through replyTo.
        message.replyTo = replyTo;
        new Messenger(bindPublicService(true)).send(message);
        String answer = null;
        // Up to 100 rounds of idle() and a 100 ms poll, about ten seconds, stopping as soon as an
        // answer arrives.
        for (int i = 0; i < 100 && answer == null; i++) {
            idle();
            answer = replies.poll(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull(answer);
        assertTrue(answer.startsWith("2:"));
        // substring(2) drops the 2: prefix; dlna is active in a fresh app, so the result is true.
        assertEquals(true, JSONRPC2Response.parse(answer.substring(2)).getResult());
    }

    @Test
    public void webSocketAnswersEachMethodWithWhatItsNameSays() throws Exception {
        // The calls run in order against one app: each set is followed by a get that shows the
        // change, and the throttle flag starts false for s1.
        assertEquals(Map.of("playbackThrottleEnabled", false),
                overWebSocket(request("getSettings", "session", "s1")).getResult());
        assertTrue(overWebSocket(request("setPlaybackThrottleEnabled", "session", "s1", "enabled", true)).indicatesSuccess());
        assertEquals(Map.of("playbackThrottleEnabled", true),
                overWebSocket(request("getSettings", "session", "s1")).getResult());
        assertTrue(overWebSocket(request("setProtocolSettings", "protocol", "dlna",
                "settings", Map.of("playbackThrottleEnabled", true))).indicatesSuccess());
        assertEquals(Map.of("playbackThrottleEnabled", true),
                overWebSocket(request("getProtocolSettings", "protocol", "dlna")).getResult());
        assertEquals(android.os.Build.MODEL, ((Map<?, ?>) overWebSocket(request("getSystemInfo")).getResult()).get("model"));
        // Deactivate, check, activate, check: isProtocolActive follows both calls and ends with
        // dlna active again.
        assertTrue(overWebSocket(request("deactivateProtocol", "protocol", "dlna")).indicatesSuccess());
        assertEquals(false, overWebSocket(request("isProtocolActive", "protocol", "dlna")).getResult());
        assertTrue(overWebSocket(request("activateProtocol", "protocol", "dlna")).indicatesSuccess());
        assertEquals(true, overWebSocket(request("isProtocolActive", "protocol", "dlna")).getResult());
        // stopServersWhichHeavilyRelyOnNetwork clears rxService.running and the start call sets it
        // again, each checked right after its answer.
        assertTrue(overWebSocket(request("stopServersWhichHeavilyRelyOnNetwork")).indicatesSuccess());
        assertFalse(activity.rxService.running);
        assertTrue(overWebSocket(request("startServersWhichHeavilyRelyOnNetwork")).indicatesSuccess());
        assertTrue(activity.rxService.running);
        assertTrue(((String) overWebSocket(request("getQRCodeApiUrlStr")).getResult()).endsWith("api.mirrorhub.example/shortlink"));
        assertEquals(List.of("production", "dev", "alpha"), overWebSocket(request("getApiStageOption")).getResult());
        // After setApiStage, getApiStage returns dev, one of the three options getApiStageOption
        // lists.
        assertTrue(overWebSocket(request("setApiStage", "apiStage", "dev")).indicatesSuccess());
        assertEquals("dev", overWebSocket(request("getApiStage")).getResult());
        // These answers come from the stub: protocol EZDisplay as ezdisplay, and media size
        // 1920x1080 as Longs.
        assertEquals("ezdisplay", overWebSocket(request("getProtocol", "session", "s1")).getResult());
        assertEquals(Map.of("width", 1920L, "height", 1080L),
                overWebSocket(request("getResolution", "session", "s1")).getResult());
    }

    @Test
    public void badParamsGetInvalidParamsAndUnknownMethodsMethodNotFound() throws Exception {
        // A missing session, a string where a boolean belongs, an unknown protocol and an unknown
        // session id each fail as INVALID_PARAMS, over either transport. An unknown method fails
        // as METHOD_NOT_FOUND.
        assertEquals(JSONRPC2Error.INVALID_PARAMS.getCode(),
                overWebSocket(request("getResolution")).getError().getCode());
        assertEquals(JSONRPC2Error.INVALID_PARAMS.getCode(),
                overWebSocket(request("setPlaybackThrottleEnabled", "session", "s1", "enabled", "yes")).getError().getCode());
        assertEquals(JSONRPC2Error.INVALID_PARAMS.getCode(),
                overWebSocket(request("getProtocolSettings", "protocol", "fax")).getError().getCode());
        assertEquals(JSONRPC2Error.INVALID_PARAMS.getCode(),
                overAidl(request("getSettings", "session", "nobody")).getError().getCode());
        assertEquals(JSONRPC2Error.METHOD_NOT_FOUND.getCode(),
                overAidl(request("reboot")).getError().getCode());
    }

    /** A sender's session as the session hub holds it. */
    private static final class MirrorSessionStub implements SessionApi {
        /**
         * The answers checked in the tests come from the id, protocol and media size below; the
         * other members return constants or do nothing.
         */
        public String getAddress() {
            return "127.0.0.1";
        }

        public View getDisplayView() {
            return null;
        }

        public MediaSize getMediaSize() {
            return new MediaSize(1920, 1080);
        }

        public Protocol getProtocol() {
            return Protocol.EZDisplay;
        }

        public String getSessionId() {
            return "s1";
        }

        public void notifyDisconnect() {
        }

        public void onConfigurationChanged(Configuration configuration) {
        }

        public boolean onKeyEvent(KeyEvent keyEvent) {
            return false;
        }

        public void setMute(boolean muted) {
        }

        public void setVolume(float volume) {
        }

        public void go() {
        }
    }
}
