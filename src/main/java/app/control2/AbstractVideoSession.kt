/*
 * Wraps one ExoVideoSession-based player behind controls that can be called from any thread: each
 * playback command runs at once when called on the main looper, and otherwise posts a task to
 * mainHandler that repeats the call there. initPlayer builds the player from a PlayerFactory,
 * stores it in videoPlayerImp and puts its player view into rootView through prepareDisplayView.
 * Volume and mute live in a VolumeManager held apart from the player, so they carry over when the
 * player is rebuilt. onKeyEvent maps remote keys to play/pause, rewind, fast forward and
 * disconnect. release sets ended, after which notifyDisconnect no longer calls the delegate, then
 * stops and frees the player.
 */
package app.control2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.cast.TaggedDelegate
import media.VolumeManager
import app.task.ThreadTask
import app.video.session.ExoVideoSession
import app.video.session.ExoVideoSessionFactory
import app.video.session.MediaLoadTask
import app.video.session.TrackBufferState
import app.video.session.VideoPlayer
import app.video.session.VideoSessionListener
import com.google.android.exoplayer2.BasePlayer
import com.google.android.exoplayer2.PlaybackParameters
import com.teltetix.mirrorbros.R
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking

/**
 * Subclasses may override getDisplayView and prepareDisplayView to host the player view elsewhere.
 * TAG only labels log lines.
 */
abstract class AbstractVideoSession(private val context: Context, private val delegate: DisconnectListener, listener: VideoSessionListener?, private val TAG: String) {
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set only by release, and never reset.
     */
    private var ended: Boolean = false
    var videoStateListener: VideoSessionListener? = null
        set(value) {
            // Passes the new listener to a player that already exists; a player built later gets
            // it from createPlayer in initPlayer.
            field = value
            val player = videoPlayerImp
            if (player != null) {
                (player as ExoVideoSession).listener = value
            }
        }
    /**
     * Null before the first initPlayer and after release. Every read casts it to ExoVideoSession.
     */
    @JvmField
    var videoPlayerImp: VideoPlayer? = null
    private val rootView = FrameLayout(context)
    
    /**
     * Runs after the fields above are initialized, so the setter finds videoPlayerImp null and
     * only stores the listener.
     */
    init {
        videoStateListener = listener
    }
    
    /**
     * Kept outside the player so a rebuilt player can take the current volume from it in
     * initPlayer.
     */
    private var sessionVolumeControl: VolumeManager = VolumeManager().apply {
        this.volumeController = TaggedDelegate(23, this@AbstractVideoSession)
    }

    open fun getDisplayView(): View = rootView

    fun initPlayer(playerFactory: PlayerFactory) {
        // Removes the pending position and buffer updater callbacks from their handlers before
        // releasing the old player, so neither runnable fires again for the released session.
        val oldPlayer = videoPlayerImp
        if (oldPlayer != null) {
            val oldSession = oldPlayer as ExoVideoSession
            (oldSession.positionUpdater.target as Handler).removeCallbacks(oldSession.positionUpdater)
            (oldSession.bufferUpdater.target as Handler).removeCallbacks(oldSession.bufferUpdater)
            oldSession.player.release()
        }
        // Cleared before createPlayer, so if that call throws, videoPlayerImp does not point at
        // the released player.
        videoPlayerImp = null
        val newVideoPlayer: ExoVideoSession = playerFactory.createPlayer(context, videoStateListener)
        videoPlayerImp = newVideoPlayer

        // Hides the optional controller buttons, including next, previous, rewind and fast
        // forward. The controller stays enabled but does not show itself automatically.
        newVideoPlayer.playerView.apply {
            setShowBuffering(2)
            setShowFastForwardButton(false)
            setShowNextButton(false)
            setShowMultiWindowTimeBar(false)
            setShowPreviousButton(false)
            setShowRewindButton(false)
            setShowShuffleButton(false)
            setShowSubtitleButton(false)
            setShowVrButton(false)
            setControllerAutoShow(false)
            setBackgroundColor(android.graphics.Color.BLACK)
            setUseController(true)
        }.also { playerView ->
            newVideoPlayer.player.let { player ->
                playerView.setPlayer(player)
                // onKeyEvent later toggles these three views through the TrackBufferState stored
                // below. Rewind shows sampleSource, fast forward shows bufferPool, and both hide
                // decoderInput.
                val bufferSource = playerView.findViewById<View>(R.id.exo_buffer_source)
                val producingFile = playerView.findViewById<View>(R.id.exo_producing_file)
                val consumingFile = playerView.findViewById<View>(R.id.exo_consuming_file)
                newVideoPlayer.controls = TrackBufferState().apply {
                    trackOutput = playerView
                    bufferPool = bufferSource
                    sampleSource = producingFile
                    decoderInput = consumingFile
                }
                // prepareDisplayView empties rootView first, so only the newest player view is
                // shown.
                prepareDisplayView(playerView)
                player.setVolume(sessionVolumeControl.effectiveVolume)
            }
        }
    }

    /**
     * Lowers the volume by one 0.1 step, but only while it is above 0. For example 0.5 becomes
     * 0.4, is stored in the VolumeManager and passed to its controller when one is set.
     */
    fun decreaseVolume() {
        val decreaseStep = 0.1f
        val currentVol: Float = sessionVolumeControl.volume
        if (currentVol > 0f) {
            val newVol: Float = currentVol - decreaseStep
            sessionVolumeControl.volume = newVol
            val volumeController = sessionVolumeControl.volumeController
            volumeController?.setVolume(newVol)
        }
    }

    /**
     * Scales the session counter by 1/100, so a counter of 45 returns 0.45. Returns 0 when there
     * is no player.
     */
    fun getCachePosition(): Float {
        val player = videoPlayerImp
        return if (player != null) {
            (player as ExoVideoSession).counter.toFloat() / 100.0f
        } else {
            0.0f
        }
    }

    fun getCurrentPositionMSec(): Float {
        val player = videoPlayerImp
        if (player != null) {
            return (player as ExoVideoSession).currentPosition.toFloat()
        }
        return 0.0f
    }

    /**
     * A negative duration, which ExoPlayer reports while the length is unknown, is returned as 0.
     */
    fun getTotalTimeMSec(): Float {
        val player = videoPlayerImp
        if (player != null) {
            return (player as ExoVideoSession).duration.coerceAtLeast(0L).toFloat()
        }
        return 0.0f
    }

    /**
     * Reads effectiveVolume rather than volume. This is the same value initPlayer applies to a new
     * player.
     */
    fun getVolume(): Float {
        return sessionVolumeControl.effectiveVolume
    }

    /**
     * Raises the volume by one 0.1 step, but only while it is below 1. For example 0.5 becomes
     * 0.6.
     */
    fun increaseVolume() {
        val increaseStep = 0.1f
        val currentVol: Float = sessionVolumeControl.volume
        if (currentVol < 1f) {
            val newVol: Float = currentVol + increaseStep
            sessionVolumeControl.volume = newVol
            val volumeController = sessionVolumeControl.volumeController
            volumeController?.setVolume(newVol)
        }
    }

    fun isMuted(): Boolean {
        return sessionVolumeControl.muted
    }

    fun isPlaying(): Boolean {
        val player = videoPlayerImp
        return if (player != null) (player as ExoVideoSession).isPlaying else false
    }

    /**
     * After release, back-key and other disconnect requests do nothing.
     */
    fun notifyDisconnect() {
        if (!ended) {
            delegate.requestToDisconnect(this)
        }
    }

    /**
     * Only ACTION_DOWN events are handled, so a held key that sends repeated down events acts on
     * each one. The four listed keys return true even when there is no player. Any other key
     * returns false so the caller can handle it.
     */
    fun onKeyEvent(keyEvent: KeyEvent): Boolean {
        if (keyEvent.action == KeyEvent.ACTION_DOWN) {
            when (keyEvent.keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    notifyDisconnect()
                    return true
                }
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                    if (isPlaying()) {
                        pause()
                    } else {
                        resume()
                    }
                    return true
                }
                // The rewind key goes to the player view, whose controller handles it. Then the
                // indicator views switch so that only sampleSource of the three is visible.
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    val front = videoPlayerImp
                    if (front != null) {
                        val session = front as ExoVideoSession
                        val view = session.playerView
                        view.dispatchMediaKeyEvent(KeyEvent(
                            KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_REWIND))
                        val viewGlass = session.controls
                        if (null != viewGlass) {
                            (viewGlass.decoderInput as View).visibility = View.INVISIBLE
                            (viewGlass.bufferPool as View).visibility = View.INVISIBLE
                            (viewGlass.sampleSource as View).visibility = View.VISIBLE
                        }
                    }
                    return true
                }
                // Mirrors the left key: the player view gets fast forward, and bufferPool becomes
                // the visible indicator.
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    val front = videoPlayerImp
                    if (front != null) {
                        val session = front as ExoVideoSession
                        val view = session.playerView
                        view.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD))
                        val viewGlass = session.controls
                        if (null != viewGlass) {
                            (viewGlass.decoderInput as View).visibility = View.INVISIBLE
                            (viewGlass.sampleSource as View).visibility = View.INVISIBLE
                            (viewGlass.bufferPool as View).visibility = View.VISIBLE
                        }
                    }
                    return true
                }
                KeyEvent.KEYCODE_DPAD_CENTER -> {
                    if (isPlaying()) {
                        pause()
                    } else {
                        resume()
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * A call from another thread only posts the pause, so isPlaying may still return true right
     * after this returns.
     */
    fun pause() {
        if (mainHandler.looper.isCurrentThread) {
            val player = videoPlayerImp
            if (player != null) {
                (player as ExoVideoSession).pause()
            }
        } else {
            // PlayerControlTask codes used here are 0 pause, 1 resume, 2 start and 3 stop.
            mainHandler.post(PlayerControlTask(this, 0))
        }
    }

    /**
     * On the main thread this rebuilds the player and starts loading right away. From other
     * threads, PlayerLoadTask carries the same arguments to the main looper. Every call replaces
     * any existing player.
     */
    fun playMedia(videoUrl: String, audioUrl: String, startPositionMSec: Float, videoSessionPlayerFactory: PlayerFactory = ExoVideoSessionFactory.INSTANCE) {
        Log.v(TAG, "playMedia: videoUrl = $videoUrl, audioUrl = $audioUrl")
        if (mainHandler.looper.isCurrentThread) {
            initPlayer(videoSessionPlayerFactory)
            val player = videoPlayerImp
            if (player != null) {
                (player as ExoVideoSession).playMedia(videoUrl, audioUrl, startPositionMSec)
            }
        } else {
            mainHandler.post(
                PlayerLoadTask(
                    this, videoSessionPlayerFactory, videoUrl, audioUrl, startPositionMSec
                )
            )
        }
    }

    /**
     * Always posts, even from the main thread, so the player is built after the current message
     * finishes. runBlocking then runs MediaLoadTask on the main looper and blocks it until the
     * task completes.
     */
    fun playVideo(url: String, startPositionMSec: Float, videoSessionPlayerFactory: PlayerFactory = ExoVideoSessionFactory.INSTANCE) {
        Log.v(TAG, "playVideo: videoUrl = " + url)
        mainHandler.post {
            initPlayer(videoSessionPlayerFactory)
            videoPlayerImp?.let {
                val task = MediaLoadTask(url, startPositionMSec, it as ExoVideoSession, null)
                runBlocking(EmptyCoroutineContext, task)
            }
        }
    }

    /**
     * Default hosting puts the player view into rootView, dropping whatever rootView held before.
     */
    open fun prepareDisplayView(videoView: View) {
        rootView.removeAllViews()
        rootView.addView(videoView)
    }

    /**
     * ended is set first so disconnect requests made while stopping are ignored. The player is
     * captured in p before videoPlayerImp is cleared, because the off-thread path hands p to
     * ThreadTask for release later.
     */
    fun release() {
        ended = true
        stopVideo()
        val p : VideoPlayer? = videoPlayerImp
        if (mainHandler.looper.isCurrentThread) {
            (this.getDisplayView() as? ViewGroup)?.removeAllViews()
            if (p != null) {
                val session = p as ExoVideoSession
                (session.positionUpdater.target as Handler).removeCallbacks(session.positionUpdater)
                (session.bufferUpdater.target as Handler).removeCallbacks(session.bufferUpdater)
                session.player.release()
            }
        } else {
            mainHandler.post(ThreadTask(
                10, this, p, false
            ))
        }
        // Both fields are cleared on the calling thread right away, even when the release itself
        // is still queued.
        this.videoPlayerImp = null
        this.videoStateListener = null
    }

    /**
     * Unlike start, this sets playWhenReady directly on the player and then tells the listener
     * through onResume.
     */
    fun resume() {
        if (mainHandler.looper.isCurrentThread) {
            val player = videoPlayerImp
            if (player != null) {
                val session = player as ExoVideoSession
                (session.player as BasePlayer).setPlayWhenReady(true)
                session.listener?.onResume()
            }
        } else {
            mainHandler.post(PlayerControlTask(this, 1))
        }
    }

    fun seekPosition(positionMSec: Float) {
        if (mainHandler.looper.isCurrentThread) {
            val player = videoPlayerImp
            if (player != null) {
                (player as ExoVideoSession).seekTo(positionMSec)
            }
        } else {
            // PlayerCommand code 1 seeks and code 2 sets speed. The same float carries either the
            // position or the speed.
            mainHandler.post(PlayerCommand(this, positionMSec, 1))
        }
    }

    fun setMute(isMuted: Boolean) {
        sessionVolumeControl.setMuted(isMuted)
    }

    /**
     * A non-zero speed keeps the current pitch and then resumes playback. For example 1.5 gives
     * PlaybackParameters(1.5, pitch) and then play().
     */
    fun setPlaybackSpeed(speed: Float) {
        if (mainHandler.looper.isCurrentThread) {
            val help = videoPlayerImp
            // Pause is equivalent to a speed of zero
            if (help != null) {
                val session = help as ExoVideoSession
                if (speed == 0f) {
                    session.pause()
                } else {
                    val player = session.player as BasePlayer
                    val param = player.playbackParameters
                    player.setPlaybackParameters(PlaybackParameters(speed, param.pitch))
                    session.play()
                }
            }
        } else {
            mainHandler.post(PlayerCommand(this, speed, 2))
        }
    }

    /**
     * The player view's layout must contain a TextView with id video_title. Otherwise the !!
     * throws a NullPointerException.
     */
    fun setTitle(title: String) {
        Log.v(TAG, "setTitle: title = $title")
        if (mainHandler.looper.isCurrentThread) {
            val player = videoPlayerImp
            if (player != null) {
                val session = player as ExoVideoSession
                Log.d("ExoVideoSessionPlayer", "setTitle: $title")
                session.playerView.findViewById<TextView>(R.id.video_title)!!.text = title
            }
        } else {
            mainHandler.post(
                ThreadTask(
                    11, this, title, false
                )
            )
        }
    }

    fun setVolume(volume: Float) {
        sessionVolumeControl.setVolume(volume)
    }

    /**
     * Calls play on the session. resume instead sets playWhenReady and notifies the listener.
     */
    fun start() {
        if (mainHandler.looper.isCurrentThread) {
            val player = videoPlayerImp
            if (player != null) {
                (player as ExoVideoSession).play()
            }
        } else {
            mainHandler.post(PlayerControlTask(this, 2))
        }
    }

    /**
     * Stops the player and cancels its updater callbacks but does not release it. The player is
     * only freed by initPlayer or release.
     */
    fun stopVideo() {
        if (mainHandler.looper.isCurrentThread) {
            val player = videoPlayerImp
            if (player != null) {
                val session = player as ExoVideoSession
                (session.player as BasePlayer).stop()
                session.listener?.onVideoStop()
                (session.positionUpdater.target as Handler).removeCallbacks(session.positionUpdater)
                (session.bufferUpdater.target as Handler).removeCallbacks(session.bufferUpdater)
            }
        } else {
            mainHandler.post(PlayerControlTask(this, 3))
        }
    }
}
