package e.e.e.e.e;

import android.content.Context;
import android.util.Log;

import callbacks.ShellCallback;

import cast.CastSession;

import checks.Checks;

import chromecast.ChromecastMediaShellSession;
import chromecast.ChromecastMirrorSession;
import chromecast.ChromecastTracks;
import chromecast.LaunchTask;

import codecs.CodecNames;

import com.teltetix.mirrorbros.aircontrol.AirController;

import frames.EncodedFrame;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import listeners.DefaultSessionListener;

import media.Track;

import receiver.CodecConfigurator;
import receiver.DeviceType;
import receiver.NetworkSession;
import receiver.SessionManager;
import receiver.SessionType;

import registry.ServerRegistry;

import server.ServerState;

import tasks.HandlerTask;

// Class, package and method names are bound to the native library; the private
// static methods below are callbacks invoked from native code by name.
public class i {

    public static native int i();
    public static native int i(long app_id);
    public static native int i(String app_id, String ip, int android_sdk_int, int android_sdk_re);
    public static native int i(byte[] mdns_name, String ip);
    
    private static void i(long app, float level)
    {
        ServerState session = ServerRegistry.instance;
        if (session == null) {
            return;
        }

        // Volume changes for apps without a session are ignored.
        LinkedHashMap sessions = (LinkedHashMap) session.sessions;
        sessions.get(app);
        Checks.Companion.check("Session should exist. app = "+app);
        CastSession chromeCastSession = (CastSession) sessions.get(app);
        if (chromeCastSession != null) {
            chromeCastSession.setVolume(level);
        }
    }

    private static void i(long app, boolean enable)
    {
        ServerState session = ServerRegistry.instance;
        if (session == null) {
            return;
        }

        LinkedHashMap sessions = (LinkedHashMap) session.sessions;
        sessions.get(app);
        Checks.Companion.check("Session should exist. app = "+app);
        CastSession chromeCastSession = (CastSession) sessions.get(app);
        if (chromeCastSession != null) {
            chromeCastSession.setMute(enable);
        }
    }

    /**
     * Native code binds these callbacks by name and parameter types together, so changing a
     * parameter type or order breaks the binding even if the name stays.
     */
    private static void j(long app, byte[] encodedFrame, long pts)
    {
        ServerState session = ServerRegistry.instance;
        if (session == null) {
            return;
        }

        LinkedHashMap sessions = (LinkedHashMap) session.sessions;
        sessions.get(app);
        Checks.Companion.check("Session should exist. app = "+app);
        CastSession chromeCastSession = (CastSession) sessions.get(app);
        Checks.Companion.check("ChromecastTXSession class doesn't match. app = "+app);
        chromeCastSession = (CastSession) sessions.get(app);
        ChromecastMirrorSession chromecastTXSession =
                (ChromecastMirrorSession) ((chromeCastSession == null ? null : chromeCastSession.session) instanceof ChromecastMirrorSession ? (chromeCastSession == null ? null : chromeCastSession.session) : null);
        if (chromecastTXSession != null) {
            try {
                // Post-increment, so the first frame pushed by a session gets the index held
                // before the call and the field moves one ahead.
                String frameIndex = String.valueOf(chromecastTXSession.frameIndex++);
                // The frame is copied into a fresh buffer, and position is reset to 0 after put so
                // the consumer reads from the first byte.
                ByteBuffer data = ByteBuffer.allocate(encodedFrame.length);
                data.put(encodedFrame);
                data.position(0);
                // pts is scaled by 1000 before the push, so a pts of 33 is stored as 33000.
                EncodedFrame encodedVideoFrame = new EncodedFrame(frameIndex, data, pts * 1000);
                chromecastTXSession.pushFrame(encodedVideoFrame, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                e.printStackTrace();
                chromecastTXSession.notifyDisconnect();
            }
        }
    }

    private static void i(long app, byte[] encodedFrame, long pts)
    {
        ServerState session = ServerRegistry.instance;
        if (session == null) {
            return;
        }

        LinkedHashMap sessions = (LinkedHashMap) session.sessions;
        sessions.get(app);
        Checks.Companion.check("Session should exist. app = "+app);
        CastSession chromeCastSession = (CastSession) sessions.get(app);
        Checks.Companion.check("ChromecastTXSession class doesn't match. app = "+app);
        chromeCastSession = (CastSession) sessions.get(app);
        ChromecastMirrorSession chromecastTXSession =
                (ChromecastMirrorSession) ((chromeCastSession == null ? null : chromeCastSession.session) instanceof ChromecastMirrorSession ? (chromeCastSession == null ? null : chromeCastSession.session) : null);
        if (chromecastTXSession != null) {
            try {
                chromecastTXSession.pushData(pts, encodedFrame);
            } catch (Exception e) {
                e.printStackTrace();
                chromecastTXSession.notifyDisconnect();
            }
        }
    }


    private static void i(long app, int videoCodec, int videoWidth, int videoHeight, int audioCodec, int audioChannels, int audioSampleRate) {
        ServerState session = ServerRegistry.instance;
        if (session == null) {
            return;
        }

        Log.d("ChromecastServer", "onCastMirrorCodecInfo => app: " + app + ", video_codec: " + videoCodec + ", video_width: " + videoWidth + ", video_height: " + videoHeight + ", audio_codec: " + audioCodec + ", audio_channels: " + audioChannels + ", audio_sample_rate: " + audioSampleRate);
        LinkedHashMap sessions = (LinkedHashMap) session.sessions;
        sessions.get(app);
        Checks.Companion.check("Session should exist. app = "+app);
        CastSession chromeCastSession = (CastSession) sessions.get(app);
        Checks.Companion.check("ChromecastTXSession class doesn't match. app = "+app);
        chromeCastSession = (CastSession) sessions.get(app);
        ChromecastMirrorSession chromecastTXSession =
                (ChromecastMirrorSession) ((chromeCastSession == null ? null : chromeCastSession.session) instanceof ChromecastMirrorSession ? (chromeCastSession == null ? null : chromeCastSession.session) : null);
        if (chromecastTXSession != null) {
            // The codec name is stored on the session, then video and audio are configured through
            // the same configurator, each with its own track.
            String codecName = chromecastTXSession.videoCodecName = CodecNames.codecName(videoCodec);
            Track videoTrack = chromecastTXSession.videoTrack;
            CodecConfigurator configurator = chromecastTXSession.configurator;
            configurator.configureVideo(codecName, videoWidth, videoHeight, videoTrack);
            configurator.configureAudio(CodecNames.codecName(audioCodec), audioChannels, audioSampleRate, chromecastTXSession.audioTrack);
        }
    }


    private static void j(long app, String appId)
    {
        ServerState session = ServerRegistry.instance;
        if (session == null) {
            return;
        }

        Log.d("ChromecastServer", "onCastMediaShellAppStop => app: " + app);
        LinkedHashMap sessions = (LinkedHashMap) session.sessions;
        CastSession chromeCastSession = (CastSession) sessions.get(app);
        // The session is stopped and removed from the manager while its map entry is still
        // present, so the lookup below still finds it and can post the stop task.
        if (chromeCastSession != null) {
            SessionManager sessionManager = (SessionManager) session.sessionManager;
            sessionManager.stopSession(chromeCastSession);
            sessionManager.removeSession(chromeCastSession);
        }
        sessions.get(app);
        Checks.Companion.check("ChromecastTXSession class doesn't match. app = "+app);
        chromeCastSession = (CastSession) sessions.get(app);
        ChromecastMediaShellSession chromecastTXSession = (ChromecastMediaShellSession) ((chromeCastSession == null ? null : chromeCastSession.session) instanceof ChromecastMediaShellSession ? (chromeCastSession == null ? null : chromeCastSession.session) : null);
        if (chromecastTXSession != null) {
            // Teardown runs as a task on the session's own handler rather than on the native
            // callback thread.
            chromecastTXSession.handler.post(new HandlerTask(22, chromecastTXSession));
        }
        // The map entry is dropped only after the stop task is posted; onAppStopped runs even when
        // no session was found.
        sessions.remove(app);
        ChromecastTracks.sessionStartTimes.get(app);
        StringBuilder sb = new StringBuilder();
        sb.append("sessionStartTime for ");
        sb.append(app);
        sb.append(" should not be null");
        Checks.Companion.check(sb.toString());
        session.onAppStopped(app, SessionType.VIDEO);
    }


    private static void j(long app)
    {
        ServerState session = ServerRegistry.instance;
        if (session == null) {
            return;
        }

        Log.d("ChromecastServer", "onCastMirrorAppStop => app: " + app);
        LinkedHashMap sessions = (LinkedHashMap) session.sessions;
        sessions.get(app);
        Checks.Companion.check("Session should exist. app = "+app);
        CastSession chromeCastSession = (CastSession) sessions.get(app);
        if (chromeCastSession != null) {
            chromeCastSession = (CastSession) sessions.get(app);
            Checks.Companion.check("ChromecastTXSession class doesn't match. app = "+app);
            chromeCastSession = (CastSession) sessions.get(app);
            ChromecastMirrorSession chromecastTXSession =
                    (ChromecastMirrorSession) ((chromeCastSession == null ? null : chromeCastSession.session) instanceof ChromecastMirrorSession ? (chromeCastSession == null ? null : chromeCastSession.session) : null);
            if (chromecastTXSession != null) {
                // Order matters: the mirror session is stopped, then detached from the manager,
                // then released, and only then removed from the map.
                chromecastTXSession.stop();
            }
            SessionManager sessionManager = (SessionManager) session.sessionManager;
            sessionManager.stopSession(chromeCastSession);
            sessionManager.removeSession(chromeCastSession);
            try {
                chromeCastSession = (CastSession) sessions.get(app);
                Checks.Companion.check("ChromecastTXSession class doesn't match. app = "+app);
                chromeCastSession = (CastSession) sessions.get(app);
                chromecastTXSession =
                        (ChromecastMirrorSession) ((chromeCastSession == null ? null : chromeCastSession.session) instanceof ChromecastMirrorSession ? (chromeCastSession == null ? null : chromeCastSession.session) : null);
                if (chromecastTXSession != null) {
                    chromecastTXSession.release();
                }
            } catch (IllegalStateException e) {
                Log.e("ChromecastServer", "onCastMirrorAppStop: release ChromecastTXSession failed", e);
            }
            chromeCastSession = (CastSession) sessions.remove(app);
        }
        // Reached even when the app had no session, so onAppStopped must tolerate unknown apps.
        session.onAppStopped(app, SessionType.MIRROR);
    }


    private static int i(long app, String ip)
    {
        ServerState session = ServerRegistry.instance;
        if (session == null) {
            return 0;
        }

        Log.d("ChromecastServer", "onCastMirrorAppLaunched => app: " + app + ", ip: " + ip);
        String sessionKey = "ChromecastTX-" + app + '-' + ip;
        AirController controlServer = (AirController) session.controller;
        // With no controller, the session is still created; only client registration is skipped.
        if (controlServer != null) {
            DeviceType deviceType = DeviceType.EZDisplay;
            controlServer.registerClient(sessionKey, "chromecast");
        }
        Track renderTimer = ChromecastTracks.createTrack(sessionKey, "video", ChromecastTracks.trackOptions);
        Track eraseTimer = ChromecastTracks.createTrack(sessionKey, "audio", ChromecastTracks.trackOptions);
        SessionManager sessionManager = (SessionManager) session.sessionManager;
        ServerState networkNotifier = new ServerState(session, controlServer, sessionKey, sessionManager, 26);
        Context context = (Context) session.context;
        NetworkSession networkSession = new NetworkSession(context, sessionKey, app, ip, networkNotifier);
        // Rate control is turned off for mirror sessions.
        networkSession.rateControl = false;
        networkSession.listener = new DefaultSessionListener(4);
        ChromecastMirrorSession chromecastTXSession = new ChromecastMirrorSession(renderTimer, eraseTimer, networkSession);
        CastSession session2 = new CastSession(sessionManager, chromecastTXSession);
        sessionManager.addSession(session2);
        LinkedHashMap sessions = (LinkedHashMap) session.sessions;
        sessions.get(app);
        Checks.Companion.check("Session should not exist. app = "+app);
        // put replaces any session already mapped to this app.
        sessions.put(app, session2);
        // Start time keyed by app, checked when the media shell app stops.
        ChromecastTracks.sessionStartTimes.put(app, System.currentTimeMillis());
        // Always returns 0 to native code once the registry exists.
        return 0;
    }

    static private int j(long app, String appId, String webAppURL, String ip)
    {
        ServerState session = ServerRegistry.instance;
        if (session == null) {
            return 0;
        }

        Log.d("ChromecastServer", "onCastMediaShellAppLaunched => app: " + app + ", ip: " + ip);
        String sessionKey = "ChromecastTX-" + app + '-' + ip;
        ShellCallback receiverSessionContext = new ShellCallback(session, webAppURL, 22);
        Context context = (Context) session.context;
        ChromecastMediaShellSession chromecastTXSession = new ChromecastMediaShellSession(context, sessionKey, app, ip, receiverSessionContext);
        SessionManager sessionManager = (SessionManager) session.sessionManager;
        CastSession chromeCastSession = new CastSession(sessionManager, chromecastTXSession);
        LinkedHashMap sessions = (LinkedHashMap) session.sessions;
        Log.d("ChromecastServer", "onCastMediaShellAppLaunched: " + sessions.size());
        // The session is put in the map before the manager sees it, so the lookup below finds it.
        sessions.put(app, chromeCastSession);
        sessionManager.addSession(chromeCastSession);
        sessions.get(app);
        Checks.Companion.check("ChromecastTXSession class doesn't match. app = "+app);
        chromeCastSession = (CastSession) sessions.get(app);
        ChromecastMediaShellSession chromecastTXSession2 = (ChromecastMediaShellSession) ((chromeCastSession == null ? null : chromeCastSession.session) instanceof ChromecastMediaShellSession ? (chromeCastSession == null ? null : chromeCastSession.session) : null);
        if (chromecastTXSession2 != null) {
            Context launchContext = (Context) session.context;
            // The app launch runs on the session's handler, not on the native callback thread.
            chromecastTXSession2.handler.post(new LaunchTask(chromecastTXSession2, launchContext, app, appId));
        }
        return 0;
    }
}
