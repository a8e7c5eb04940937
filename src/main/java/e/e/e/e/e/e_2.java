/*
 * Native callbacks drive session lifecycles keyed by the sender's sessionID. The video, screen and
 * audio start handlers look up the host control for the sender's ip, map sessionID to ip in the
 * manager's sessionIds, record a start time in SessionRegistry.sessionsByIp, and attach a child
 * session to the host's AirplayMirrorSession. Most other handlers find that mirror session again
 * with findMirrorSession(sessionID) and do nothing when the lookup returns null. Child sessions
 * are keyed as "mirror", "audio" or the decimal sessionID, and the end handlers remove those same
 * keys before calling endSession with the matching SessionType. The native declarations near the
 * end carry calls the other way, from Java into the library.
 */
package e.e.e.e.e;

import app.airplay.AirPlaySession;
import app.airplay.AirplayMirrorSession;
import app.airplay.AirplayVideoSession;
import app.airplay.VideoDisconnectListener;
import app.airplay.RemoveVideoViewTask;
import app.airplay.SessionRegistry;
import app.airplay.VideoEventForwarder;

import android.content.Context;
import android.util.Log;
import android.view.ViewParent;

import app.dispatch2.VideoCallback;

import com.teltetix.mirrorbros.aircontrol.AirController;

import app.control2.ChildSessionManager;
import app.control2.SessionApi;
import control.SessionType;
import app.control2.AbstractVideoSession;

import app.dispatch.TaskDispatcher;

import app.registry.ManagerHolder;

import app.layout2.HostControlDecorator;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import app.manager.AirplayManager;

import media.PacketData;

import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;

import app.stats.FrameSink;

import app.support.Logger;

/**
 * JNI bridge of the AirPlay receiver. The native library calls the private static methods by
 * name; they forward to the {@link AirplayManager} held in {@link ManagerHolder#INSTANCE} and do
 * nothing while it is unset.
 */
public class e_2 {

    /**
     * Builds an AirplayVideoSession for sessionID under the host found by ip. It stores the
     * session as the host's videoSession and registers it under String.valueOf(sessionID); i(long)
     * later tears it down through that same field and key. The host control and its session are
     * used unchecked, so a host must exist for ip and hold an AirplayMirrorSession.
     */
    private static void e(long sessionID, String ip) {
        AirplayManager instance = ManagerHolder.INSTANCE;
        if (instance != null) {
            Intrinsics.checkNotNullParameter(ip, "ip");
            Log.d("AirplayReceiver", "onAirPlayVideoSessionStarted: " + sessionID + ", " + ip);
            // The raw cast treats sessionIds as a LinkedHashMap, so entries keep the order in
            // which sessions started; a repeated sessionID overwrites its ip.
            HostControlDecorator hostControl = instance.findHostControl(ip);
            ((LinkedHashMap) instance.sessionIds).put(Long.valueOf(sessionID), ip);
            AirplayMirrorSession airplayMirrorSession = (AirplayMirrorSession) hostControl.session;
            // The disconnect listener and the event forwarder both carry sessionID, so each is
            // bound to this one session.
            VideoDisconnectListener forwarder = new VideoDisconnectListener(airplayMirrorSession, sessionID);
            VideoEventForwarder appIdHolder = new VideoEventForwarder();
            appIdHolder.sessionId = sessionID;
            Context context = airplayMirrorSession.context;
            AirplayVideoSession videoSession = new AirplayVideoSession(context, sessionID, forwarder, appIdHolder);
            // The volume is applied at construction, so the new player starts at the host's
            // current effective volume.
            videoSession.setVolume(airplayMirrorSession.volumeController.getEffectiveVolume());
            airplayMirrorSession.videoSession = videoSession;
            airplayMirrorSession.sessionTracker.addChildSession(videoSession, String.valueOf(sessionID));
            // The remaining setup is posted to the host's main handler, so it runs later on that
            // handler's thread rather than on this callback's thread.
            airplayMirrorSession.mainHandler.post(new TaskDispatcher(airplayMirrorSession, videoSession, 27));
            // Records the start time under sessionID; the screen and audio start handlers write
            // the same map the same way.
            SessionRegistry.sessionsByIp.put(Long.valueOf(sessionID), Long.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * Tears down the video child in checked steps, looking the mirror session up each time. It
     * stops the player if its deviceId equals sessionID, clears the host's videoSession under the
     * same test, then releases and unregisters whatever sits under String.valueOf(sessionID).
     * endSession with VIDEO runs whenever the manager is set, even if no mirror session was found.
     */
    private static void i(long sessionID) {
        AirplayManager instance = ManagerHolder.INSTANCE;
        if (instance != null) {
            Log.d("AirplayReceiver", "onAirPlayVideoSessionEnded: " + sessionID);
            AirplayMirrorSession mirror = instance.findMirrorSession(sessionID);
            if (mirror != null) {
                AirplayVideoSession player = mirror.videoSession;
                // A player whose deviceId differs from sessionID is left running.
                if (player != null && player.deviceId == sessionID) {
                    player.stopVideo();
                }
            }
            AirplayMirrorSession mirrorSessionToStop = instance.findMirrorSession(sessionID);
            if (mirrorSessionToStop != null) {
                AirplayVideoSession videoSession = mirrorSessionToStop.videoSession;
                AbstractVideoSession registeredPlayer = null;
                if (videoSession != null && videoSession.deviceId == sessionID) {
                    mirrorSessionToStop.videoSession = null;
                }
                String key = String.valueOf(sessionID);
                ChildSessionManager registry = mirrorSessionToStop.sessionTracker;
                Intrinsics.checkNotNullParameter(key, "appID");
                Object registered = registry.childSessions.get(key);
                // Only an AbstractVideoSession entry is released; an entry of another type, or no
                // entry, goes straight to removeChildSession.
                if (registered instanceof AbstractVideoSession) {
                    registeredPlayer = (AbstractVideoSession) registered;
                }
                if (registeredPlayer != null) {
                    // The parent is read before release and handed with the released player to
                    // RemoveVideoViewTask, which runs later on the main handler.
                    ViewParent parent = registeredPlayer.getDisplayView().getParent();
                    registeredPlayer.release();
                    mirrorSessionToStop.mainHandler.post(new RemoveVideoViewTask(parent, registeredPlayer, 0));
                }
                // Runs whether or not a player was found under the key.
                registry.removeChildSession(String.valueOf(sessionID));
            }
            instance.endSession(sessionID, SessionType.VIDEO);
        }
    }

    /**
     * Removes the "audio" child that i(long, String) registered and flushes the mirror session,
     * then reports SessionType.AUDIO; endSession does not depend on the lookup succeeding.
     */
    private static void j(long sessionID) {
        AirplayManager instance = ManagerHolder.INSTANCE;
        if (instance != null) {
            Log.d("AirplayReceiver", "onAirTunesAudioSessionEnded: " + sessionID);
            AirplayMirrorSession mirror = instance.findMirrorSession(sessionID);
            if (mirror != null) {
                AirPlaySession airPlaySession = mirror.mirrorSession;
                if (airPlaySession != null) {
                    airPlaySession.callbacks.removeChildSession("audio");
                    airPlaySession.flush();
                }
            }
            instance.endSession(sessionID, SessionType.AUDIO);
        }
    }

    /**
     * Pauses the mirror session before dropping the "mirror" child that j(long, String, String)
     * registered, then reports SessionType.MIRROR; unlike the audio end, no flush is issued.
     */
    private static void k(long sessionID) {
        AirplayManager instance = ManagerHolder.INSTANCE;
        if (instance != null) {
            Log.d("AirplayReceiver", "onAirPlayScreenSessionEnded: " + sessionID);
            AirplayMirrorSession mirror = instance.findMirrorSession(sessionID);
            if (mirror != null) {
                AirPlaySession airPlaySession = mirror.mirrorSession;
                if (airPlaySession != null) {
                    airPlaySession.pause();
                    airPlaySession.callbacks.removeChildSession("mirror");
                }
            }
            instance.endSession(sessionID, SessionType.MIRROR);
        }
    }

    /**
     * Only null-checks ip while a manager is set; checkNotNullParameter throws on null, otherwise
     * nothing changes.
     */
    private static void l(String ip) {
        if (ManagerHolder.INSTANCE != null) {
            Intrinsics.checkNotNullParameter(ip, "ip");
        }
    }

    /**
     * Unlike the video end handler, this does not compare the player's deviceId with sessionID
     * before changing its speed.
     */
    private static void m(long sessionID, float rate) {
        AirplayManager instance = ManagerHolder.INSTANCE;
        if (instance != null) {
            Log.d("AirplayReceiver", "onAirPlaySetRate: " + sessionID + ", " + rate);
            AirplayMirrorSession mirror = instance.findMirrorSession(sessionID);
            if (mirror != null) {
                AbstractVideoSession player = mirror.videoSession;
                if (player != null) {
                    player.setPlaybackSpeed(rate);
                }
            }
        }
    }

    /**
     * Returns the player's millisecond position divided by 1000, or 0 when the manager, mirror
     * session or player is missing.
     */
    private static float p(long sessionID) {
        AirplayManager instance = ManagerHolder.INSTANCE;
        float position = 0.0f;
        if (instance != null) {
            AirplayMirrorSession mirror = instance.findMirrorSession(sessionID);
            if (mirror != null) {
                AbstractVideoSession player = mirror.videoSession;
                if (player != null) {
                    position = player.getCurrentPositionMSec() / 1000;
                }
            }
        }
        return position;
    }

    private static void r(long sessionID, String artist) {
        AirplayManager instance = ManagerHolder.INSTANCE;
        if (instance != null) {
            Log.d("AirplayReceiver", "onAirTunesSetArtist: " + sessionID + ", " + artist);
            AirplayMirrorSession mirror = instance.findMirrorSession(sessionID);
            if (mirror != null) {
                // Artist, album, album art and title handlers all pass sessionID through unchanged
                // with the value.
                mirror.setArtist(sessionID, artist);
            }
        }
    }

    /**
     * The sender's volume goes to the whole mirror session rather than only its video player;
     * r(long, float) does the same on the audio path.
     */
    private static void l(long sessionID, float volume) {
        AirplayManager instance = ManagerHolder.INSTANCE;
        if (instance != null) {
            Log.d("AirplayReceiver", "onAirPlaySetVolume: " + sessionID + ", " + volume);
            AirplayMirrorSession mirror = instance.findMirrorSession(sessionID);
            if (mirror != null) {
                mirror.setVolume(volume);
            }
        }
    }

    private static void r(long sessionID, byte[] imgData) {
        AirplayManager instance = ManagerHolder.INSTANCE;
        if (instance != null) {
            // Concatenating the array prints its reference, not its bytes.
            Log.d("AirplayReceiver", "onAirTunesSetAlbumThumb: " + sessionID + ", " + imgData);
            AirplayMirrorSession mirror = instance.findMirrorSession(sessionID);
            if (mirror != null) {
                mirror.setAlbumThumb(sessionID, imgData);
            }
        }
    }

    /**
     * Returns the player's cache position, 0 when a manager is set but no mirror session or player
     * exists, and 0.5 when no manager is set.
     */
    private static float m(long sessionID) {
        AirplayManager instance = ManagerHolder.INSTANCE;
        float cachePosition;
        if (instance != null) {
            AirplayMirrorSession mirror = instance.findMirrorSession(sessionID);
            cachePosition = 0.0f;
            if (mirror != null) {
                AbstractVideoSession player = mirror.videoSession;
                if (player != null) {
                    cachePosition = player.getCachePosition();
                }
            }
        } else {
            cachePosition = 0.5f;
        }
        return cachePosition;
    }

    private static void p(long sessionID, float seek) {
        AirplayManager instance = ManagerHolder.INSTANCE;
        if (instance != null) {
            Log.d("AirplayReceiver", "onAirPlaySeekPosition: " + sessionID + ", " + seek);
            AirplayMirrorSession mirror = instance.findMirrorSession(sessionID);
            if (mirror != null) {
                AbstractVideoSession player = mirror.videoSession;
                if (player != null) {
                    // Scaled by 1000, the inverse of the division in p(long); for example, a seek
                    // of 12.5 becomes 12500.0.
                    player.seekPosition(seek * 1000);
                }
            }
        }
    }

    /**
     * Answers 0 whenever a manager is set and 1 when none is, without consulting any session.
     */
    private static float l(long sessionID) {
        if (ManagerHolder.INSTANCE != null) {
            Log.d("AirplayReceiver", "onAirPlayGetVolume: " + sessionID);
            return 0.0f;
        }
        return 1.0f;
    }

    private static void r(long sessionID, long progressStart, long progressCurrent, long progressEnd) {
        AirplayManager instance = ManagerHolder.INSTANCE;
        if (instance != null) {
            Log.d("AirplayReceiver", "onAirTunesSetProgress: " + progressStart + ", " + progressCurrent + ", " + progressEnd);
            AirplayMirrorSession mirror = instance.findMirrorSession(sessionID);
            if (mirror != null) {
                mirror.onPlaybackUpdate(progressStart, progressCurrent, progressEnd, sessionID);
            }
        }
    }

    /**
     * Always answers 0 and touches no state.
     */
    private static int k(String ip) {
        return 0;
    }

    /**
     * Creates the mirror session for sessionID on the host found by ip, with video and audio frame
     * sinks both keyed by the host's session id. It registers the result as the "mirror" child
     * that k(long) later removes and tells the AirController that the host now uses "airplay".
     * model is only null-checked.
     */
    private static void j(long sessionID, String model, String ip) {
        AirplayManager airplayManager = ManagerHolder.INSTANCE;
        if (airplayManager != null) {
            Intrinsics.checkNotNullParameter(model, "model");
            Intrinsics.checkNotNullParameter(ip, "ip");
            Log.d("AirplayReceiver", "onAirPlayScreenSessionStarted: " + sessionID + ", " + ip);
            HostControlDecorator hostControl = airplayManager.findHostControl(ip);
            ((LinkedHashMap) airplayManager.sessionIds).put(Long.valueOf(sessionID), ip);
            SessionApi deviceSession = hostControl.session;
            FrameSink frameSinkCreate = AirplayManager.createFrameSink(deviceSession.getSessionId(), "video");
            FrameSink frameSinkCreate2 = AirplayManager.createFrameSink(deviceSession.getSessionId(), "audio");
            AirplayMirrorSession airplayMirrorSession = (AirplayMirrorSession) deviceSession;
            airplayMirrorSession.createMirrorSession(sessionID, ip, frameSinkCreate, frameSinkCreate2);
            AirPlaySession airPlaySession = airplayMirrorSession.mirrorSession;
            // If createMirrorSession leaves mirrorSession null, no child is registered, and
            // k(long) later skips its pause and removal.
            if (airPlaySession != null) {
                airPlaySession.callbacks.addChildSession(airPlaySession, "mirror");
            }
            AirController airController = (AirController) airplayManager.airController;
            if (airController != null) {
                airController.notifyProtocolChanged(airplayMirrorSession.getSessionId(), "airplay");
            }
            SessionRegistry.sessionsByIp.put(Long.valueOf(sessionID), Long.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * Only null-checks both arguments while a manager is set; nothing else happens.
     */
    private static void k(String ip, String passcode) {
        if (ManagerHolder.INSTANCE != null) {
            Intrinsics.checkNotNullParameter(ip, "ip");
            Intrinsics.checkNotNullParameter(passcode, "passcode");
        }
    }

    /**
     * Plays location only on a player whose deviceId equals sessionID. A started player plays at
     * once with a VideoCallback built from the tls_psk argument; an unstarted one keeps url,
     * startPosition and that same argument as referer. Any shown picture is hidden first in every
     * case, and a request with no matching player is logged and dropped.
     */
    private static void l(long sessionID, String location, float startPosition, String proto, String vallaDor) {
        AirplayManager airplayManager = ManagerHolder.INSTANCE;
        if (airplayManager != null) {
            Intrinsics.checkNotNullParameter(location, "location");
            Intrinsics.checkNotNullParameter(proto, "proto");
            Intrinsics.checkNotNullParameter(vallaDor, "tls_psk");
            Log.d("AirplayReceiver", "onAirPlayPlayVideo: " + sessionID + ", " + location + ", " + startPosition + ", " + proto);
            AirplayMirrorSession airplayMirrorSession = airplayManager.findMirrorSession(sessionID);
            if (airplayMirrorSession != null) {
                airplayMirrorSession.mainHandler.post(airplayMirrorSession::hidePicture);
                StringBuilder builder = new StringBuilder("app ID ").append(sessionID).append(" should be equal to ");
                AirplayVideoSession currentSession = airplayMirrorSession.videoSession;
                // Logs null in place of an id when the host has no video player.
                String message = builder.append(currentSession != null ? Long.valueOf(currentSession.deviceId) : null).toString();
                Logger.log(message);
                AirplayVideoSession videoSession = airplayMirrorSession.videoSession;
                if (videoSession != null && videoSession.deviceId == sessionID) {
                    if (videoSession.started) {
                        videoSession.playVideo(location, startPosition, new VideoCallback(vallaDor, 6));
                    } else {
                        // not ready yet: keep the request until the player is prepared
                        videoSession.url = location;
                        videoSession.startPosition = startPosition;
                        videoSession.referer = vallaDor;
                    }
                }
            }
        }
    }

    private static void p(long sessionID, String album) {
        AirplayManager instance = ManagerHolder.INSTANCE;
        if (instance != null) {
            Log.d("AirplayReceiver", "onAirTunesSetAlbum: " + sessionID + ", " + album);
            AirplayMirrorSession mirror = instance.findMirrorSession(sessionID);
            if (mirror != null) {
                mirror.setAlbum(sessionID, album);
            }
        }
    }

    /**
     * Starts raw audio in the sender's format. startAudio takes channels before sampleRate, so
     * stereo at 44100 Hz goes in as (…, 2, 44100, …).
     */
    private static void r(long sessionID, int sampleRate, int channels) {
        AirplayManager instance = ManagerHolder.INSTANCE;
        if (instance != null) {
            Log.d("AirplayReceiver", "onAirTunesAudioOpen: " + sessionID + ", sampleRate: " + sampleRate + ", channels: " + channels);
            AirplayMirrorSession mirror = instance.findMirrorSession(sessionID);
            if (mirror != null) {
                AirPlaySession airPlaySession = mirror.mirrorSession;
                if (airPlaySession != null) {
                    FrameSink statsProvider = airPlaySession.statsProvider;
                    airPlaySession.delegate.startAudio("audio/raw", channels, sampleRate, statsProvider);
                }
            }
        }
    }

    /**
     * Follows the screen start path, except that any video player on the host is stopped first and
     * the new mirror session is registered as the "audio" child that j(long) removes.
     */
    private static void i(long sessionID, String ip) {
        AirplayManager instance = ManagerHolder.INSTANCE;
        if (instance != null) {
            Intrinsics.checkNotNullParameter(ip, "ip");
            Log.d("AirplayReceiver", "onAirTunesAudioSessionStarted: " + sessionID + ", ip: " + ip);
            HostControlDecorator hostControl = instance.findHostControl(ip);
            ((LinkedHashMap) instance.sessionIds).put(Long.valueOf(sessionID), ip);
            SessionApi deviceSession = hostControl.session;
            FrameSink frameSinkCreate = AirplayManager.createFrameSink(deviceSession.getSessionId(), "video");
            FrameSink frameSinkCreate2 = AirplayManager.createFrameSink(deviceSession.getSessionId(), "audio");
            AirplayMirrorSession airplayMirrorSession = (AirplayMirrorSession) deviceSession;
            AbstractVideoSession player = airplayMirrorSession.videoSession;
            // The player is stopped but stays in videoSession; in this class only i(long) clears
            // that field.
            if (player != null) {
                player.stopVideo();
            }
            airplayMirrorSession.createMirrorSession(sessionID, ip, frameSinkCreate, frameSinkCreate2);
            AirPlaySession airPlaySession = airplayMirrorSession.mirrorSession;
            if (airPlaySession != null) {
                airPlaySession.callbacks.addChildSession(airPlaySession, "audio");
            }
            SessionRegistry.sessionsByIp.put(Long.valueOf(sessionID), Long.valueOf(System.currentTimeMillis()));
        }
    }

    private static void r(long sessionID, float volume) {
        AirplayManager instance = ManagerHolder.INSTANCE;
        if (instance != null) {
            Log.d("AirplayReceiver", "onAirTunesAudioSetVolume: " + sessionID + ", volume: " + volume);
            AirplayMirrorSession mirror = instance.findMirrorSession(sessionID);
            if (mirror != null) {
                mirror.setVolume(volume);
            }
        }
    }

    /**
     * Shows the picture in cacheFile (a JPEG the sender put) in the session's layout; the transition is not drawn.
     */
    private static void l(long sessionID, String cacheFile, String transition) {
        if (ManagerHolder.INSTANCE != null) {
            Intrinsics.checkNotNullParameter(cacheFile, "cacheFile");
            Intrinsics.checkNotNullParameter(transition, "transition");
            Log.d("AirplayReceiver", "onAirPlayShowPhoto: " + sessionID + ", " + cacheFile + ", " + transition);
            AirplayMirrorSession mirror = ManagerHolder.INSTANCE.findMirrorSession(sessionID);
            if (mirror != null) {
                // The file is decoded on the calling thread and only showPicture is posted to the
                // main handler. BitmapFactory.decodeFile returns null for a missing or undecodable
                // file, and that value is what gets posted.
                android.graphics.Bitmap picture = android.graphics.BitmapFactory.decodeFile(cacheFile);
                mirror.mainHandler.post(() -> mirror.showPicture(picture));
            }
        }
    }

    /**
     * Queues each PCM chunk on the mirror session, keyed by a running counter. A second lookup
     * then reports byteRange and position through onTimingUpdate, which runs even when the mirror
     * session has no AirPlaySession.
     */
    private static void r(long sessionID, byte[] pcm, long byteRange, long position) {
        AirplayManager instance = ManagerHolder.INSTANCE;
        if (instance != null) {
            Intrinsics.checkNotNullParameter(pcm, "pcm");
            AirplayMirrorSession airplayMirrorSession = instance.findMirrorSession(sessionID);
            if (airplayMirrorSession != null) {
                AirPlaySession airPlaySession = airplayMirrorSession.mirrorSession;
                if (airPlaySession != null) {
                    // Post-increment: this packet's key is the counter's current value, and the
                    // next packet gets that value plus one.
                    String key = String.valueOf(airPlaySession.firstTimestamp++);
                    // The copy keeps later changes to pcm out of the queued packet. put leaves the
                    // position at the end, so it is reset to 0 for the reader to see all
                    // pcm.length bytes.
                    ByteBuffer buffer = ByteBuffer.allocate(pcm.length);
                    buffer.put(pcm);
                    ((Buffer) buffer).position(0);
                    // The timestamp is 1000 × position plus a fixed 400000000; for example,
                    // position 2500 gives 402500000.
                    airPlaySession.awaitTermination(new PacketData(key, buffer, 1000 * position + 400000000), TimeUnit.MILLISECONDS);
                }
            }
            AirplayMirrorSession airplayMirrorSession2 = instance.findMirrorSession(sessionID);
            if (airplayMirrorSession2 != null) {
                airplayMirrorSession2.onTimingUpdate(sessionID, byteRange, position);
            }
        }
    }

    /**
     * Parses SPS and PPS from the codec blob, derives the frame size from the SPS, starts the
     * mirror output at that size, then queues SPS and PPS as two packets with the same timestamp.
     * A blob too short for the lengths it declares is dropped silently before anything is started.
     */
    private static void j(long sessionID, byte[] codecData, long timestampUs, int flags) {
        AirplayManager airplayManager = ManagerHolder.INSTANCE;
        if (airplayManager != null) {
            Intrinsics.checkNotNullParameter(codecData, "sps_pps");
            Log.d("AirplayReceiver", "onAirPlayScreenVideoCodecData: app: " + sessionID + ", timestampUs: " + timestampUs);
            AirplayMirrorSession airplayMirrorSession = airplayManager.findMirrorSession(sessionID);
            if (airplayMirrorSession != null) {
                AirPlaySession airPlaySession = airplayMirrorSession.mirrorSession;
                if (airPlaySession != null) {
                    // six header bytes, then a length-prefixed SPS, one count byte and a length-prefixed PPS
                    ByteBuffer buffer = ByteBuffer.wrap(codecData);
                    Intrinsics.checkNotNullExpressionValue(buffer, "wrap(...)");
                    // Eight bytes is the minimum for the six header bytes plus the 2-byte SPS
                    // length.
                    if (buffer.remaining() < 8) {
                        return;
                    }
                    buffer.get();
                    buffer.get();
                    buffer.get();
                    buffer.get();
                    buffer.get();
                    buffer.get();
                    // getShort is big-endian and signed by default, so a length field above 32767
                    // reads as negative and fails the check below.
                    short spsLength = buffer.getShort();
                    // spsLength + 3 covers the SPS bytes, the count byte skipped after them and
                    // the 2-byte PPS length; for example, spsLength 20 needs 23 bytes left. Zero
                    // is rejected because the parser skips the SPS's first byte.
                    if (spsLength < 1 || buffer.remaining() < spsLength + 3) {
                        return;
                    }
                    byte[] sps = new byte[spsLength];
                    buffer.get(sps);
                    buffer.get();
                    short ppsLength = buffer.getShort();
                    // A zero-length PPS passes and yields an empty array.
                    if (ppsLength < 0 || buffer.remaining() < ppsLength) {
                        return;
                    }
                    byte[] pps = new byte[ppsLength];
                    buffer.get(pps);
                    // Offset 1 skips the SPS's first byte, the H.264 NAL unit header, so jcodec
                    // starts at the parameter fields.
                    SeqParameterSet set = SeqParameterSet.read(ByteBuffer.wrap(sps, 1, spsLength - 1));
                    // Sizes come in 16-pixel macroblocks: picWidthInMbsMinus1 of 119 gives 120 <<
                    // 4 = 1920, and 68 height macroblocks give 1088.
                    int width = (set.picWidthInMbsMinus1 + 1) << 4;
                    int height = SeqParameterSet.getPicHeightInMbs(set) << 4;
                    boolean frameCropping = set.frameCroppingFlag;
                    // Crop offsets count chroma samples, and the shift by the chroma subsampling
                    // turns them into pixels. For 4:2:0, a bottom offset of 4 becomes 4 << 1 = 8,
                    // taking 1088 down to 1080.
                    if (frameCropping) {
                        width -= (set.frameCropRightOffset + set.frameCropLeftOffset)
                                << set.chromaFormatIdc.compWidth[1];
                    }
                    if (frameCropping) {
                        height -= (set.frameCropBottomOffset + set.frameCropTopOffset)
                                << set.chromaFormatIdc.compHeight[1];
                    }
                    Log.d("AirplayMirrorSession", "parseAirplaySpsPps: width = " + width + ", height = " + height);
                    FrameSink videoSink = airPlaySession.statsSink;
                    // The mirror output is started with the parsed size before either parameter
                    // set is queued.
                    airPlaySession.delegate.startMirror("video/avc", width, height, videoSink);
                    // Each packet takes the next value of lastTimestamp as its key, so SPS and PPS
                    // get consecutive keys.
                    String spsKey = String.valueOf(airPlaySession.lastTimestamp++);
                    ByteBuffer spsBuffer = ByteBuffer.wrap(sps);
                    Intrinsics.checkNotNullExpressionValue(spsBuffer, "wrap(...)");
                    // Scaled by 1000 and shared by both packets; for example, 33000 becomes
                    // 33000000.
                    long timestamp = timestampUs * 1000;
                    PacketData spsPacket = new PacketData(spsKey, spsBuffer, timestamp, true, true);
                    TimeUnit unit = TimeUnit.SECONDS;
                    // Each packet is handed over with a 2-second limit, SPS strictly before PPS.
                    airPlaySession.awaitTerminationTimeout(spsPacket, 2L, unit);
                    String ppsKey = String.valueOf(airPlaySession.lastTimestamp++);
                    ByteBuffer ppsBuffer = ByteBuffer.wrap(pps);
                    Intrinsics.checkNotNullExpressionValue(ppsBuffer, "wrap(...)");
                    airPlaySession.awaitTerminationTimeout(new PacketData(ppsKey, ppsBuffer, timestamp, true, true), 2L, unit);
                }
            }
        }
    }

    /**
     * Flushes the mirror session but, unlike j(long), keeps its "audio" child registered.
     */
    private static void r(long sessionID) {
        AirplayManager instance = ManagerHolder.INSTANCE;
        if (instance != null) {
            Log.d("AirplayReceiver", "onAirTunesAudioFlush: " + sessionID);
            AirplayMirrorSession mirror = instance.findMirrorSession(sessionID);
            if (mirror != null) {
                AirPlaySession airPlaySession = mirror.mirrorSession;
                if (airPlaySession != null) {
                    airPlaySession.flush();
                }
            }
        }
    }

    /**
     * Any Exception from pushEncodedFrame is printed and reported through
     * AirplayManager.onFrameError, so it does not propagate back into the native caller.
     */
    private static void j(long sessionID, byte[] encodedFrame, long timestamp) {
        AirplayManager instance = ManagerHolder.INSTANCE;
        if (instance != null) {
            Intrinsics.checkNotNullParameter(encodedFrame, "encodedFrame");
            AirplayMirrorSession mirror = instance.findMirrorSession(sessionID);
            if (mirror != null) {
                try {
                    mirror.pushEncodedFrame(timestamp, encodedFrame);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    AirplayManager.onFrameError(sessionID);
                }
            }
        }
    }

    /**
     * These declarations are bound to the native library; calling one before the library is loaded
     * throws UnsatisfiedLinkError. The private callbacks above share short names and are told
     * apart only by their parameter types, so changing a signature breaks the native lookup.
     */
    public static native int e();

    public static native int e(int value);

    public static native int e(int first, int second);

    public static native int e(int value, String text);

    public static native int e(long value);

    public static native int e(long value, int number, boolean flag);

    public static native int e(String text, int value);

    public static native int e(boolean flag);

    public static native int e(byte[] data, String first, String second, String third);

    public static native int ee(boolean flag);

    public static native int i(boolean flag);

    /**
     * Stops the current player without clearing videoSession or unregistering it; those steps
     * belong to i(long).
     */
    private static void n(long sessionID) {
        AirplayManager instance = ManagerHolder.INSTANCE;
        if (instance != null) {
            Log.d("AirplayReceiver", "onAirPlayStop: " + sessionID);
            AirplayMirrorSession mirror = instance.findMirrorSession(sessionID);
            if (mirror != null) {
                AbstractVideoSession player = mirror.videoSession;
                if (player != null) {
                    player.stopVideo();
                }
            }
        }
    }

    /**
     * Returns the player's total time in milliseconds divided by 1000, or 0 when the manager,
     * mirror session or player is missing.
     */
    private static float o(long sessionID) {
        AirplayManager instance = ManagerHolder.INSTANCE;
        float duration = 0.0f;
        if (instance != null) {
            AirplayMirrorSession mirror = instance.findMirrorSession(sessionID);
            if (mirror != null) {
                AbstractVideoSession player = mirror.videoSession;
                if (player != null) {
                    duration = player.getTotalTimeMSec() / 1000;
                }
            }
        }
        return duration;
    }

    private static void q(long sessionID, String title) {
        AirplayManager instance = ManagerHolder.INSTANCE;
        if (instance != null) {
            Log.d("AirplayReceiver", "onAirTunesSetTitle: " + sessionID + ", " + title);
            AirplayMirrorSession mirror = instance.findMirrorSession(sessionID);
            if (mirror != null) {
                mirror.setTitle(sessionID, title);
            }
        }
    }

    /**
     * Only logs; no session state changes here.
     */
    private static void s(long sessionID) {
        AirplayManager instance = ManagerHolder.INSTANCE;
        if (instance != null) {
            Log.d("AirplayReceiver", "onAirTunesAudioClose: " + sessionID);
            instance.findMirrorSession(sessionID);
        }
    }
}
