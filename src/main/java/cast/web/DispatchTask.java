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
import castreceiver.ReceiverContext;
import playback.drm.DrmKeysTask;
import runtime.tasks.TaskRunnable;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * One Runnable for several unrelated jobs picked by type. The types of target and argument depend
 * on type, and a mismatch fails with ClassCastException at run time.
 */
public final class DispatchTask implements Runnable {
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
                // The web view may not be created yet; the load is skipped then.
                if (webView != null) {
                    webView.loadUrl(url);
                }
                break;
            case 1:
                var drmKeysTask = (DrmKeysTask) target;
                var sessionManager = drmKeysTask.manager;

                // A session is only acquired while sessionManager.q is non-zero and the task
                // hasn't been released.
                if (sessionManager.q != 0 && !drmKeysTask.released) {
                    Looper looper = sessionManager.u;
                    // Throws NullPointerException on a null looper before d is called.
                    looper.getClass();

                    drmKeysTask.session = sessionManager.d(looper, drmKeysTask.eventDispatcher, (Format) argument, false);
                    // Added to o only after its session is assigned.
                    sessionManager.o.add(drmKeysTask);
                }
                break;
            case 2:
                var controlUnit = (ControlUnit) target;
                controlUnit.displayImage.setImageBitmap((Bitmap) argument);
                break;
            case 3:
                var controlUnit2 = (ControlUnit) target;
                var session = (WifiDisplaySessionView) argument;
                var container = session.container;
                var layoutParams = new RelativeLayout.LayoutParams(-1, -1);
                // Rule 13 is CENTER_IN_PARENT; -1 means TRUE.
                layoutParams.addRule(13, -1);
                container.setLayoutParams(layoutParams);
                controlUnit2.displayLayout.addView(container);
                var audioSession = controlUnit2.audioSession;
                if (audioSession != null) {
                    audioSession.onDisplayViewReady(controlUnit2);
                }
                break;
            case 4:
                var player = (WifiDisplayPlayer) target;
                byte[] frameData = (byte[]) argument;
                // decodeByteArray returns null for data it can't decode, which clears the image.
                Bitmap bitmap = BitmapFactory.decodeByteArray(frameData, 0, frameData.length);
                player.imageView.setImageBitmap(bitmap);
                break;
            case 5:
                WifiDisplayPlayer session2 = ((SessionListener) target).session;
                // The display view is added first, so the image view draws above it.
                session2.frameLayout.addView(((MirrorSession) argument).getDisplayView());
                session2.frameLayout.addView(session2.imageView);
                var viewListener = session2.renderer;

                if (viewListener != null) {
                    viewListener.onViewAttached(session2.frameLayout);
                }
                break;
            default:
                // Any type other than 0 to 5 lands here and treats argument as the accepted
                // socket.
                Socket acceptedSocket = (Socket) argument;
                var streamClient = (StreamClient) target;
                var clientSocket = (Socket) streamClient.listeners;

                try {
                    try {
                        // Blocks until readLoop returns. An IOException ends the loop like a
                        // normal return.
                        streamClient.readLoop(acceptedSocket, new BufferedInputStream(acceptedSocket.getInputStream()));
                    } catch (IOException e) {
                        e.getStackTrace();
                    }
                } catch (Throwable t) {
                    // On any other throwable the same close and post run before rethrowing, so
                    // cleanup happens on both paths.
                    try {
                        clientSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if ((ReceiverContext) streamClient.lock != null) {
                        // Posted only when lock is set.
                        streamClient.post2(new TaskRunnable(26, streamClient));
                    }

                    throw t;
                }

                try {
                    clientSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if ((ReceiverContext) streamClient.lock != null) {
                    streamClient.post2(new TaskRunnable(26, streamClient));
                }
                break;
        }
    }
}
