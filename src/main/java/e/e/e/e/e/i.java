/*
 * Routes native callbacks about cast sessions, each keyed by a long app id, to per-app session
 * objects kept in the sessions map of ServerRegistry.instance. Launch callbacks build either a
 * mirror session or a web-app session, wrap it in a HostControlDecorator, register it with the
 * session manager and store it in the map. Volume, mute, codec and frame callbacks look the entry
 * up and forward to it, doing nothing more than logging when no matching entry exists. Stop
 * callbacks tear the session down, remove the entry and report the stop. Every callback returns at
 * once when ServerRegistry.instance is null, so a launch must come first for the rest to have any
 * effect.
 */
package e.e.e.e.e;

import android.content.Context;
import android.util.Log;

import app.receiver.ReceiverContext;

import app.layout2.HostControlDecorator;

import app.support.Logger;

import cast.web.WebCastSession;
import cast.web.ChromecastSessionWrapper;
import cast.web.SessionRegistry;
import cast.web.WebViewLoader;

import codecs.CodecNames;

import com.teltetix.mirrorbros.aircontrol.AirController;

import media.PacketData;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import app.control2.Protocol;

import app.stats.FrameSink;

import app.control2.EventType;
import app.control2.MirrorSession;
import app.control2.ControlUnit;

import registry.ServerRegistry;

import server.ServerState;

import runtime.tasks.TaskRunnable;

// Class, package and method names are bound to the native library; the private
// static methods below are callbacks invoked from native code by name.
public class i {

    public static native int i();
    public static native int i(long app_id);
    public static native int i(String app_id, String ip, int android_sdk_int, int android_sdk_re);
    public static native int i(byte[] mdns_name, String ip);
    
    /**
     * The float overload forwards the level unchanged to the decorator's setVolume; native code
     * picks it over the boolean overload by signature alone.
     */
    private static void i(long app, float level)
    {
        ServerState session = ServerRegistry.instance;
        if (session == null) {
            return;
        }

        // Keys are the autoboxed Long of app, the same boxing used by put at launch, so a lookup
        // matches only entries stored with the same id.
        LinkedHashMap sessions = (LinkedHashMap) session.sessions;
        sessions.get(app);
        Logger.log("Session should exist. app = "+app);
        HostControlDecorator chromeCastSession = (HostControlDecorator) sessions.get(app);
        if (chromeCastSession != null) {
            chromeCastSession.setVolume(level);
        }
    }

    /**
     * Same lookup as the volume callback, but forwards the flag to setMute; a missing entry is
     * ignored.
     */
    private static void i(long app, boolean enable)
    {
        ServerState session = ServerRegistry.instance;
        if (session == null) {
            return;
        }

        LinkedHashMap sessions = (LinkedHashMap) session.sessions;
        sessions.get(app);
        Logger.log("Session should exist. app = "+app);
        HostControlDecorator chromeCastSession = (HostControlDecorator) sessions.get(app);
        if (chromeCastSession != null) {
            chromeCastSession.setMute(enable);
        }
    }

    /**
     * Copies the encoded frame into a new heap ByteBuffer, tags it with the session's packet
     * counter as a string index and scales pts by 1000 (pts 40 becomes 40000) before handing it
     * over with TimeUnit.MILLISECONDS.
     */
    private static void j(long app, byte[] encodedFrame, long pts)
    {
        ServerState session = ServerRegistry.instance;
        if (session == null) {
            return;
        }

        LinkedHashMap sessions = (LinkedHashMap) session.sessions;
        sessions.get(app);
        Logger.log("Session should exist. app = "+app);
        HostControlDecorator chromeCastSession = (HostControlDecorator) sessions.get(app);
        Logger.log("ChromecastTXSession class doesn't match. app = "+app);
        chromeCastSession = (HostControlDecorator) sessions.get(app);
        // Only a decorator whose inner session is a ChromecastSessionWrapper qualifies; a web-app
        // session or an absent entry yields null and the frame is dropped.
        ChromecastSessionWrapper chromecastTXSession =
                (ChromecastSessionWrapper) ((chromeCastSession == null ? null : chromeCastSession.session) instanceof ChromecastSessionWrapper ? (chromeCastSession == null ? null : chromeCastSession.session) : null);
        if (chromecastTXSession != null) {
            try {
                // Post-increment, so the first frame gets index "0"; the counter has already
                // advanced even if the hand-over below throws.
                String frameIndex = String.valueOf(chromecastTXSession.packetCounter++);
                ByteBuffer data = ByteBuffer.allocate(encodedFrame.length);
                data.put(encodedFrame);
                // After put the position equals the length, leaving nothing to read; rewinding to
                // 0 exposes the whole frame.
                data.position(0);
                PacketData encodedVideoFrame = new PacketData(frameIndex, data, pts * 1000);
                chromecastTXSession.awaitTermination(encodedVideoFrame, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while building or passing the packet ends the session through
                // notifyDisconnect instead of escaping to the native caller.
                chromecastTXSession.notifyDisconnect();
            }
        }
    }

    /**
     * Unlike the other frame callback, this passes the caller's array and pts straight to
     * sendFrame, with no copy, index or scaling.
     */
    private static void i(long app, byte[] encodedFrame, long pts)
    {
        ServerState session = ServerRegistry.instance;
        if (session == null) {
            return;
        }

        LinkedHashMap sessions = (LinkedHashMap) session.sessions;
        sessions.get(app);
        Logger.log("Session should exist. app = "+app);
        HostControlDecorator chromeCastSession = (HostControlDecorator) sessions.get(app);
        Logger.log("ChromecastTXSession class doesn't match. app = "+app);
        chromeCastSession = (HostControlDecorator) sessions.get(app);
        ChromecastSessionWrapper chromecastTXSession =
                (ChromecastSessionWrapper) ((chromeCastSession == null ? null : chromeCastSession.session) instanceof ChromecastSessionWrapper ? (chromeCastSession == null ? null : chromeCastSession.session) : null);
        if (chromecastTXSession != null) {
            try {
                chromecastTXSession.sendFrame(pts, encodedFrame);
            } catch (Exception e) {
                e.printStackTrace();
                chromecastTXSession.notifyDisconnect();
            }
        }
    }


    /**
     * Applies only to mirror sessions; video and audio codec ids are turned into names through
     * CodecNames.codecName, and video is started before audio.
     */
    private static void i(long app, int videoCodec, int videoWidth, int videoHeight, int audioCodec, int audioChannels, int audioSampleRate) {
        ServerState session = ServerRegistry.instance;
        if (session == null) {
            return;
        }

        Log.d("ChromecastServer", "onCastMirrorCodecInfo => app: " + app + ", video_codec: " + videoCodec + ", video_width: " + videoWidth + ", video_height: " + videoHeight + ", audio_codec: " + audioCodec + ", audio_channels: " + audioChannels + ", audio_sample_rate: " + audioSampleRate);
        LinkedHashMap sessions = (LinkedHashMap) session.sessions;
        sessions.get(app);
        Logger.log("Session should exist. app = "+app);
        HostControlDecorator chromeCastSession = (HostControlDecorator) sessions.get(app);
        Logger.log("ChromecastTXSession class doesn't match. app = "+app);
        chromeCastSession = (HostControlDecorator) sessions.get(app);
        ChromecastSessionWrapper chromecastTXSession =
                (ChromecastSessionWrapper) ((chromeCastSession == null ? null : chromeCastSession.session) instanceof ChromecastSessionWrapper ? (chromeCastSession == null ? null : chromeCastSession.session) : null);
        if (chromecastTXSession != null) {
            // The chained assignment keeps the stored videoMimeType and the name passed to
            // startMirror identical.
            String codecName = chromecastTXSession.videoMimeType = CodecNames.codecName(videoCodec);
            FrameSink videoTrack = chromecastTXSession.sessionStats;
            ChromecastSessionWrapper configurator = chromecastTXSession;
            // Video gets the session's sessionStats sink and audio its metrics sink, so the two
            // streams report to separate sinks.
            configurator.startMirror(codecName, videoWidth, videoHeight, videoTrack);
            configurator.startAudio(CodecNames.codecName(audioCodec), audioChannels, audioSampleRate, chromecastTXSession.metrics);
        }
    }


    /**
     * Ends a web-app session: the manager releases the display view and hears of the disconnect
     * while the entry still exists, then teardown is posted and the entry removed.
     */
    private static void j(long app, String appId)
    {
        ServerState session = ServerRegistry.instance;
        if (session == null) {
            return;
        }

        Log.d("ChromecastServer", "onCastMediaShellAppStop => app: " + app);
        LinkedHashMap sessions = (LinkedHashMap) session.sessions;
        HostControlDecorator chromeCastSession = (HostControlDecorator) sessions.get(app);
        if (chromeCastSession != null) {
            ControlUnit sessionManager = (ControlUnit) session.sessionManager;
            sessionManager.onDisplayViewRelease(chromeCastSession);
            sessionManager.onTXSessionDisconnected(chromeCastSession);
        }
        sessions.get(app);
        Logger.log("ChromecastTXSession class doesn't match. app = "+app);
        chromeCastSession = (HostControlDecorator) sessions.get(app);
        WebCastSession chromecastTXSession = (WebCastSession) ((chromeCastSession == null ? null : chromeCastSession.session) instanceof WebCastSession ? (chromeCastSession == null ? null : chromeCastSession.session) : null);
        if (chromecastTXSession != null) {
            // Teardown is posted with code 22, the same value given to ReceiverContext at launch,
            // so it runs on the session's handler thread rather than the native caller's.
            chromecastTXSession.mainHandler.post(new TaskRunnable(22, chromecastTXSession));
        }
        // The posted runnable already holds the session, so removing the map entry here does not
        // affect it.
        sessions.remove(app);
        SessionRegistry.sessions.get(app);
        StringBuilder sb = new StringBuilder();
        sb.append("sessionStartTime for ");
        sb.append(app);
        sb.append(" should not be null");
        Logger.log(sb.toString());
        // Reported as VIDEO even when no entry existed, since this line sits outside every null
        // check.
        session.onAppStopped(app, EventType.VIDEO);
    }


    /**
     * Ends a mirror session in a fixed order: stop the stream, release the display view, report
     * the disconnect, release the wrapper, then remove the entry.
     */
    private static void j(long app)
    {
        ServerState session = ServerRegistry.instance;
        if (session == null) {
            return;
        }

        Log.d("ChromecastServer", "onCastMirrorAppStop => app: " + app);
        LinkedHashMap sessions = (LinkedHashMap) session.sessions;
        sessions.get(app);
        Logger.log("Session should exist. app = "+app);
        HostControlDecorator chromeCastSession = (HostControlDecorator) sessions.get(app);
        if (chromeCastSession != null) {
            chromeCastSession = (HostControlDecorator) sessions.get(app);
            Logger.log("ChromecastTXSession class doesn't match. app = "+app);
            chromeCastSession = (HostControlDecorator) sessions.get(app);
            ChromecastSessionWrapper chromecastTXSession =
                    (ChromecastSessionWrapper) ((chromeCastSession == null ? null : chromeCastSession.session) instanceof ChromecastSessionWrapper ? (chromeCastSession == null ? null : chromeCastSession.session) : null);
            if (chromecastTXSession != null) {
                chromecastTXSession.stop();
            }
            ControlUnit sessionManager = (ControlUnit) session.sessionManager;
            sessionManager.onDisplayViewRelease(chromeCastSession);
            sessionManager.onTXSessionDisconnected(chromeCastSession);
            // An IllegalStateException from release is logged and swallowed so the entry is still
            // removed and the stop still reported.
            try {
                chromeCastSession = (HostControlDecorator) sessions.get(app);
                Logger.log("ChromecastTXSession class doesn't match. app = "+app);
                chromeCastSession = (HostControlDecorator) sessions.get(app);
                chromecastTXSession =
                        (ChromecastSessionWrapper) ((chromeCastSession == null ? null : chromeCastSession.session) instanceof ChromecastSessionWrapper ? (chromeCastSession == null ? null : chromeCastSession.session) : null);
                if (chromecastTXSession != null) {
                    chromecastTXSession.release();
                }
            } catch (IllegalStateException e) {
                Log.e("ChromecastServer", "onCastMirrorAppStop: release ChromecastTXSession failed", e);
            }
            chromeCastSession = (HostControlDecorator) sessions.remove(app);
        }
        // Reported as MIRROR whether or not an entry was found, unlike the removal above, which
        // needs one.
        session.onAppStopped(app, EventType.MIRROR);
    }


    /**
     * Builds a mirror session under the key "ChromecastTX-<app>-<ip>", for example app 7 and ip
     * "host" give "ChromecastTX-7-host"; every path returns 0.
     */
    private static int i(long app, String ip)
    {
        ServerState session = ServerRegistry.instance;
        if (session == null) {
            return 0;
        }

        Log.d("ChromecastServer", "onCastMirrorAppLaunched => app: " + app + ", ip: " + ip);
        String sessionKey = "ChromecastTX-" + app + '-' + ip;
        AirController controlServer = (AirController) session.controller;
        // Without a controller the protocol notice is skipped, and the null controller is still
        // passed into the ServerState built below.
        if (controlServer != null) {
            Protocol deviceType = Protocol.EZDisplay;
            controlServer.notifyProtocolChanged(sessionKey, "chromecast");
        }
        // Video and audio stats sinks are created under the same key, with a name distinguishing
        // them, and both go into the wrapper.
        FrameSink renderTimer = SessionRegistry.createStatsSession(sessionKey, "video", SessionRegistry.defaultCallback);
        FrameSink eraseTimer = SessionRegistry.createStatsSession(sessionKey, "audio", SessionRegistry.defaultCallback);
        ControlUnit sessionManager = (ControlUnit) session.sessionManager;
        // The 26 passed here is the notifier's event code for mirror sessions; the web-app launch
        // uses 22 for its ReceiverContext instead.
        ServerState networkNotifier = new ServerState(session, controlServer, sessionKey, sessionManager, 26);
        Context context = (Context) session.context;
        MirrorSession networkSession = new MirrorSession(context, sessionKey, app, ip, networkNotifier);
        // The session starts with playing set to false.
        networkSession.playing = false;
        // Its listener is networkNotifier, given to the constructor above.
        ChromecastSessionWrapper chromecastTXSession = new ChromecastSessionWrapper(renderTimer, eraseTimer, networkSession);
        HostControlDecorator session2 = new HostControlDecorator(sessionManager, chromecastTXSession);
        // The manager learns of the session before it is stored, the reverse of the web-app
        // launch.
        sessionManager.onTXSessionConnected(session2);
        LinkedHashMap sessions = (LinkedHashMap) session.sessions;
        sessions.get(app);
        Logger.log("Session should not exist. app = "+app);
        // put replaces any entry already stored under the same app id, without stopping the old
        // session.
        sessions.put(app, session2);
        // The launch time is recorded under the same id in SessionRegistry.sessions.
        SessionRegistry.sessions.put(app, System.currentTimeMillis());
        return 0;
    }

    /**
     * Builds a web-app session for webAppURL under the same key form as mirror launches, stores
     * it, registers it, then posts page loading; every path returns 0.
     */
    static private int j(long app, String appId, String webAppURL, String ip)
    {
        ServerState session = ServerRegistry.instance;
        if (session == null) {
            return 0;
        }

        Log.d("ChromecastServer", "onCastMediaShellAppLaunched => app: " + app + ", ip: " + ip);
        String sessionKey = "ChromecastTX-" + app + '-' + ip;
        ReceiverContext receiverSessionContext = new ReceiverContext(session, webAppURL, 22);
        Context context = (Context) session.context;
        WebCastSession chromecastTXSession = new WebCastSession(context, sessionKey, app, ip, receiverSessionContext);
        ControlUnit sessionManager = (ControlUnit) session.sessionManager;
        HostControlDecorator chromeCastSession = new HostControlDecorator(sessionManager, chromecastTXSession);
        LinkedHashMap sessions = (LinkedHashMap) session.sessions;
        Log.d("ChromecastServer", "onCastMediaShellAppLaunched: " + sessions.size());
        // Stored before onTXSessionConnected, so the entry is already in the map during that call.
        sessions.put(app, chromeCastSession);
        sessionManager.onTXSessionConnected(chromeCastSession);
        sessions.get(app);
        Logger.log("ChromecastTXSession class doesn't match. app = "+app);
        chromeCastSession = (HostControlDecorator) sessions.get(app);
        // Re-reads the entry just stored and proceeds only if its inner session is a
        // WebCastSession.
        WebCastSession chromecastTXSession2 = (WebCastSession) ((chromeCastSession == null ? null : chromeCastSession.session) instanceof WebCastSession ? (chromeCastSession == null ? null : chromeCastSession.session) : null);
        if (chromecastTXSession2 != null) {
            Context launchContext = (Context) session.context;
            // WebViewLoader, given the context, app and appId, runs on the session's main handler
            // thread instead of the native callback thread.
            chromecastTXSession2.mainHandler.post(new WebViewLoader(chromecastTXSession2, launchContext, app, appId));
        }
        return 0;
    }
}
