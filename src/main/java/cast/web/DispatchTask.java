/*
 * A single Runnable that performs one of several deferred actions chosen by the integer type,
 * casting target and argument to whatever that case expects, so a mismatched pair fails with a
 * ClassCastException at run time. Cases 0 to 5 load a URL into a session's WebView, finish a
 * pre-acquired ExoPlayer DRM session, or attach bitmaps and views to player and control layouts.
 * Any other type runs a stream client's read loop on an accepted socket. The view cases must run
 * on the main thread, which is why WebViewLoader posts type 0 through a main-looper Handler.
 */
package cast.web;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.Format;

import app.control2.MirrorSession;
import app.remotecontrol2.SessionListener;
import app.remotecontrol2.WifiDisplayPlayer;
import app.session.StreamClient;
import app.remotecontrol2.ControlUnit;
import app.remotecontrol2.WifiDisplaySessionView;
import app.receiver.ReceiverContext;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import runtime.tasks.TaskRunnable;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.Set;

public final class DispatchTask implements Runnable {
    /**
     * Values outside 0 to 5 all fall to the socket read loop.
     */
    public final int type;
    public final Object target;
    public final Object argument;

    public DispatchTask(Object target, Object argument, int type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                var webCastSession = (WebCastSession) target;
                String url = (String) argument;
                var webView = webCastSession.webView;
                // Loading is skipped if WebViewLoader has not yet stored a WebView.
                if (webView != null) {
                    webView.loadUrl(url);
                }
                break;
            case 1:
                // ExoPlayer DefaultDrmSessionManager.PreacquiredSessionReference.acquire's posted
                // task; the class and the members it uses are private there (reached by reflection).
                var drmKeysTask = target;
                // this$0 is the inner class's reference to its enclosing DefaultDrmSessionManager.
                var sessionManager = (DefaultDrmSessionManager) get(drmKeysTask, "this$0");

                // A session is acquired only while the manager is still prepared (count not zero)
                // and the reference has not been released meanwhile; otherwise the task ends with
                // no session.
                if ((int) get(sessionManager, "prepareCallsCount") != 0 && !(boolean) get(drmKeysTask, "isReleased")) {
                    Looper looper = (Looper) get(sessionManager, "playbackLooper");
                    // Throws a NullPointerException here if the manager has no playback looper.
                    looper.getClass();

                    set(drmKeysTask, "session", acquireSession(sessionManager, looper, get(drmKeysTask, "eventDispatcher"), (Format) argument));
                    ((Set) get(sessionManager, "preacquiredSessionReferences")).add(drmKeysTask);
                }
                break;
            case 2:
                var controlUnit = (ControlUnit) target;
                controlUnit.displayImage.setImageBitmap((Bitmap) argument);
                break;
            case 3:
                var controlUnit2 = (ControlUnit) target;
                var session = (WifiDisplaySessionView) argument;
                var container = session.getDisplayView();
                // -1 is MATCH_PARENT for both sizes, and rule 13 with -1 is CENTER_IN_PARENT set
                // to true, so the view fills the layout and is centred in it.
                var layoutParams = new RelativeLayout.LayoutParams(-1, -1);
                layoutParams.addRule(13, -1);
                container.setLayoutParams(layoutParams);
                controlUnit2.displayLayout.addView(container);
                var audioSession = controlUnit2.audioSession;
                if (audioSession != null) {
                    // The audio session is told only after the view is in the layout.
                    audioSession.onDisplayViewReady(controlUnit2);
                }
                break;
            case 4:
                var player = (WifiDisplayPlayer) target;
                byte[] frameData = (byte[]) argument;
                // decodeByteArray returns null for bytes it cannot decode, which clears the image.
                Bitmap bitmap = BitmapFactory.decodeByteArray(frameData, 0, frameData.length);
                player.imageView.setImageBitmap(bitmap);
                break;
            case 5:
                WifiDisplayPlayer session2 = ((SessionListener) target).session;
                session2.frameLayout.addView(((MirrorSession) argument).getDisplayView());
                // Added after the session view, so the image view is drawn on top of it.
                session2.frameLayout.addView(session2.imageView);
                var viewListener = session2.renderer;

                if (viewListener != null) {
                    viewListener.onViewAttached(session2.frameLayout);
                }
                break;
            default:
                Socket acceptedSocket = (Socket) argument;
                var streamClient = (StreamClient) target;
                // The socket closed afterwards is read from the client's peer field, not taken
                // from the argument.
                var clientSocket = (Socket) streamClient.peer;

                try {
                    try {
                        streamClient.readLoop(acceptedSocket, new BufferedInputStream(acceptedSocket.getInputStream()));
                    } catch (IOException e) {
                        // An IOException from the read loop is swallowed here, so it takes the
                        // normal cleanup path below.
                        e.getStackTrace();
                    }
                } catch (Throwable t) {
                    // Any other throwable gets the same cleanup, closing the peer and posting task
                    // 26 when extra is set, and is then rethrown.
                    try {
                        clientSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if ((ReceiverContext) streamClient.extra != null) {
                        streamClient.post2(new TaskRunnable(26, streamClient));
                    }

                    throw t;
                }

                try {
                    clientSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if ((ReceiverContext) streamClient.extra != null) {
                    streamClient.post2(new TaskRunnable(26, streamClient));
                }
                break;
        }
    }

    /**
     * Only fields declared on the object's own class are found, not inherited ones.
     */
    private static Field field(Object owner, String name) throws NoSuchFieldException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Reflection failures become IllegalStateException, so callers need no checked handling.
     */
    private static Object get(Object owner, String name) {
        try {
            return field(owner, name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object owner, String name, Object value) {
        try {
            field(owner, name).set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** DefaultDrmSessionManager's private acquireSession(looper, eventDispatcher, format, false). */
    private static Object acquireSession(DefaultDrmSessionManager manager, Looper looper, Object eventDispatcher, Format format) {
        try {
            // Takes the first declared acquireSession with four parameters and passes false as the
            // last argument.
            for (Method method : DefaultDrmSessionManager.class.getDeclaredMethods()) {
                if (method.getName().equals("acquireSession") && method.getParameterCount() == 4) {
                    method.setAccessible(true);
                    return method.invoke(manager, looper, eventDispatcher, format, false);
                }
            }
            throw new NoSuchMethodException("acquireSession");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
