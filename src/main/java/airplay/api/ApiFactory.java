/*
 * Pooled factory that creates, locates and releases per-device connection objects, with the branch
 * picked by type. Type 0 builds an AirPlay controller: it fills the controller's shared state,
 * sends GET /server-info, registers an /event route, opens an event and a slideshow reverse
 * connection, registers the slideshow asset route and then waits on the slideshow handler. Type 1
 * connects an Rx display client; any other type gives a no-op media player. release undoes type 0
 * by stopping the controller's servers and clearing its flags, and disconnects a type 1 client.
 */
package airplay.api;

import airplay.AirPlayController;
import airplay.EventRouter;
import airplay.MediaEventHandler;
import airplay.MediaStatusHandler;
import airplay.PlaybackCallback;
import airplay.ServerEventHandler;
import airplay.SimpleCallback;

import android.content.Context;
import android.net.Uri;

import callbacks.IndexedCallback;

import com.koushikdutta.async.AsyncServer;

import com.teltetix.androidkit.mitenor.ApiBuilder;
import com.teltetix.androidkit.mitenor.imp.androidrx.AndroidRxInfo;
import com.teltetix.androidkit.mitenor.imp.dlna.DlnaDeviceInfo;

import dlna.mediaplayer.NoOpMediaPlayerApi;

import com.koushikdutta.async.http.Headers;
import com.koushikdutta.async.http.AsyncHttpClient;

import com.koushikdutta.async.http.AsyncHttpRequest;

import pool.InstancePool;

import com.koushikdutta.async.http.server.AsyncHttpServer;

import rx.RxDisplayClient;


import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Semaphore;

public final class ApiFactory extends InstancePool {
    /**
     * Picks the branch in create, getAddress and release: 0 for AirPlay, 1 for Rx, anything else
     * for the DLNA no-op player.
     */
    public final int type;

    public ApiFactory(int type) {
        super(0);
        this.type = type;
    }

    /**
     * For type 0 this sends server-info, opens two reverse connections and then blocks. The
     * caller's thread is held until the slideshow handler is notified or the request timeout passes.
     */
    @Override
    public final Object create(ApiBuilder builder) {
        switch (type) {
            case 0:
                {
                    Context context = builder.getContext();
                    InetAddress ipAddress = builder.getDevice().getIpAddress();
                    // All controller state is set before the first request is built, since
                    // buildUri and getClient run on this controller.
                    AirPlayController controller = new AirPlayController();
                    AsyncServer eventSession = controller.eventSession = new AsyncServer();
                    controller.eventRouter = new EventRouter();
                    controller.slideshowSession = new AsyncServer();
                    controller.slideshowHandler = new MediaEventHandler();
                    controller.statusHandler = new MediaStatusHandler();
                    // Created once per controller and sent as X-Apple-Session-ID on every request
                    // from this controller and from the display API.
                    String sessionId = controller.sessionId = UUID.randomUUID().toString();
                    controller.listeners = new ArrayList<>();
                    controller.sequence = 1;
                    controller.queue = new ArrayList<>();
                    controller.rate = -1.0F;
                    // Initial capacity only; ByteArrayOutputStream grows past it for larger
                    // frames.
                    controller.frameBuffer = new ByteArrayOutputStream(512000);
                    // One permit, which AirPlayDisplayApi must take before it sends a frame.
                    controller.frameLock = new Semaphore(1);
                    controller.context = context;
                    controller.address = ipAddress;
                    Headers infoHeaders = new Headers();
                    infoHeaders.add("Content-Length", "0");
                    infoHeaders.add("User-Agent", "MediaControl/1.0");
                    infoHeaders.add("X-Apple-Session-ID", sessionId);
                    try {
                        Uri uri = controller.buildUri("/server-info", null);
                        AsyncHttpRequest infoRequest = new AsyncHttpRequest(uri, "GET", infoHeaders);
                        // The info response is handed to SimpleCallback; create does not wait for
                        // it.
                        controller.getClient().execute(infoRequest, new SimpleCallback(1));
                    } catch (URISyntaxException e) {
                        // A bad URI is only printed, and setup carries on with the event
                        // connection.
                        e.printStackTrace();
                    }
                    ServerEventHandler eventHandler = new ServerEventHandler(controller);
                    // Registered before the reverse connection is requested, so the route exists
                    // by the time events can arrive on it.
                    controller.eventRouter.addRoute("POST", "/event", eventHandler);
                    // Reverse HTTP connection on which the receiver sends its events.
                    try {
                        Headers eventHeaders = new Headers();
                        // Asks to upgrade the outgoing connection to PTTH, after which the
                        // receiver sends requests back over it; X-Apple-Purpose tells the event
                        // and slideshow connections apart.
                        eventHeaders.add("Upgrade", "PTTH/1.0");
                        eventHeaders.add("Connection", "Upgrade");
                        eventHeaders.add("X-Apple-Purpose", "event");
                        eventHeaders.add("Content-Length", "0");
                        eventHeaders.add("User-Agent", "MediaControl/1.0");
                        eventHeaders.add("X-Apple-Session-ID", controller.sessionId);
                        Uri uri = controller.buildUri("/reverse", null);
                        AsyncHttpRequest eventRequest = new AsyncHttpRequest(uri, "POST", eventHeaders);
                        // 1000 ms, the same limit used later for the slideshow wait.
                        eventRequest.setTimeout(1000);
                        AsyncServer reverseEventSession = controller.eventSession;
                        // Each reverse connection runs on its own AsyncServer: this one on
                        // eventSession, the slideshow one on slideshowSession.
                        new AirPlayController.ReverseClient(reverseEventSession).executeString(eventRequest, new PlaybackCallback(controller, 4));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    IndexedCallback assetHandler = new IndexedCallback(23, controller);
                    // The asset route is in place before the slideshow connection is opened.
                    controller.slideshowHandler.addRoute("GET", "/slideshows/1/assets/1", assetHandler);
                    // Reverse HTTP connection for slideshow assets; waits until the slideshow handler is notified.
                    try {
                        Headers slideshowHeaders = new Headers();
                        slideshowHeaders.add("Upgrade", "PTTH/1.0");
                        slideshowHeaders.add("Connection", "Upgrade");
                        slideshowHeaders.add("X-Apple-Purpose", "slideshow");
                        slideshowHeaders.add("Content-Length", "0");
                        slideshowHeaders.add("User-Agent", "MediaControl/1.0");
                        slideshowHeaders.add("X-Apple-Session-ID", controller.sessionId);
                        Uri uri = controller.buildUri("/reverse", null);
                        AsyncHttpRequest slideshowRequest = new AsyncHttpRequest(uri, "POST", slideshowHeaders);
                        slideshowRequest.setTimeout(1000);
                        AsyncServer reverseSlideshowSession = controller.slideshowSession;
                        new AirPlayController.ReverseClient(reverseSlideshowSession).executeString(slideshowRequest, new PlaybackCallback(controller, 5));
                        MediaEventHandler slideshowHandler = controller.slideshowHandler;
                        // wait() is bounded by the request timeout, so create returns once some
                        // thread calls notify on slideshowHandler or that time passes. If the
                        // thread is interrupted, the exception is printed and the controller is
                        // returned anyway.
                        synchronized (slideshowHandler) {
                            try {
                                controller.slideshowHandler.wait(slideshowRequest.getTimeout());
                            } catch (InterruptedException interrupted) {
                                interrupted.printStackTrace();
                            }
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    // The controller is returned even if a URI step failed or the wait timed out.
                    return controller;
                }
            case 1:
                {
                    // The device must be an AndroidRxInfo, or this cast throws ClassCastException.
                    AndroidRxInfo device = (AndroidRxInfo) builder.getDevice();
                    Object sharedState = RxDisplayClient.SHARED;
                    Context context = builder.getContext();
                    InetAddress address = device.address;
                    device.getParameter("deviceOS");
                    int port = device.port;
                    RxDisplayClient client = new RxDisplayClient(context, address, port);
                    // Connected before return, so the pool hands out a client that is already
                    // connected.
                    client.connect();
                    return client;
                }
            default:
                {
                    // The device must be a DlnaDeviceInfo, or this cast throws ClassCastException.
                    DlnaDeviceInfo device = (DlnaDeviceInfo) builder.getDevice();
                    return new NoOpMediaPlayerApi();
                }
        }
    }

    @Override
    public final InetAddress getAddress(ApiBuilder builder) {
        // All three branches return the same device IP address.
        switch (type) {
            case 0:
                return builder.getDevice().getIpAddress();
            case 1:
                return builder.getDevice().getIpAddress();
            default:
                return builder.getDevice().getIpAddress();
        }
    }

    @Override
    public final void release(Object object) {
        switch (type) {
            case 0:
                {
                    // Each server is null-checked before it is stopped; httpServer and
                    // statusHandler are then set to null, so a second release skips them.
                    AirPlayController controller = (AirPlayController) object;
                    AsyncServer eventSession = controller.eventSession;
                    if (eventSession != null) {
                        eventSession.stop();
                    }
                    controller.stopSession();
                    fi.iki.elonen.NanoHTTPD httpServer = controller.httpServer;
                    if (httpServer != null) {
                        httpServer.stop();
                        controller.httpServer = null;
                    }
                    AsyncHttpClient reverseClient = controller.reverseClient;
                    if (reverseClient != null) {
                        reverseClient.getServer().stop();
                    }
                    AsyncHttpServer statusHandler = controller.statusHandler;
                    if (statusHandler != null) {
                        statusHandler.stop();
                    }
                    controller.statusHandler = null;
                    // Cleared so that screen frames are no longer blocked by a video flag.
                    controller.playingVideo = false;
                    return;
                }
            case 1:
                ((RxDisplayClient) object).disconnect();
                return;
            default:
                // The no-op player holds nothing to release.
                return;
        }
    }
}
