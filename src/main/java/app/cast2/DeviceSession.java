package app.cast2;

import android.content.Context;

import app.approval.ApprovalState;
import app.cast.ConnectionCallback;

import com.teltetix.androidkit.mitenor.DeviceInfo;
import com.teltetix.androidkit.mitenor.MediaPlayerApi;
import com.teltetix.androidkit.mitenor.TrackableApi;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one connection to a device that its APIs share (AbstractSessionApi): create opens it for the first API that
 * connects, release closes it when the last one disconnects. approvalState tells whether the device approved this
 * sender to display; stateListener hears of the media player.
 */
public abstract class DeviceSession implements MediaPlayerApi {
    private static final Map<DeviceInfo, DeviceSession> sessions = new HashMap<>();

    public final ApprovalState approvalState = new ApprovalState();
    public MediaPlayerStateListener stateListener;
    public final List<ConnectionCallback> users = new ArrayList<>();

    public static synchronized DeviceSession create(Context context, DeviceInfo device, TrackableApi api, ConnectionCallback listener) {
        DeviceSession session = sessions.get(device);
        if (session == null) {
            CastSession castSession = new CastSession(context, device);
            castSession.tracker = api;
            session = castSession;
            sessions.put(device, session);
            session.connect();
        }
        session.users.add(listener);
        return session;
    }

    public static synchronized void release(DeviceSession session, ConnectionCallback listener) {
        session.users.remove(listener);
        if (session.users.isEmpty()) {
            sessions.values().remove(session);
            session.disconnect();
        }
    }

    public abstract void startDisplaying();

    public abstract void stopDisplaying();

    public abstract void sendJpegEncodedScreenData(InputStream data, long length);

    public abstract void sendH264EncodedScreenData(byte[] data, int offset, int length);
}
