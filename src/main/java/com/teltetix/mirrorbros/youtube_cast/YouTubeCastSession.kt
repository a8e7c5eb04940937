/*
 * Plays a YouTube playlist as a video session: it keeps the list of video ids and the current
 * index, resolves each video to stream URLs through the shared YouTubeTxClient, and plays the
 * result through AbstractVideoSession. setPlaylist, next and previous move the index and call
 * playCurrentVideo, which stops playback, reports loading to the delegate and, once go() has run,
 * starts a media search. The search picks an entry in mediaOptionTable based on the window height
 * measured at construction. It posts the lookup to the main thread, and a YouTubeMediaCallback
 * created for that entry reports back. That callback may step to the next table entry, so one
 * video can pass through several searches.
 */
package com.teltetix.mirrorbros.youtube_cast

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import app.control2.AbstractVideoSession
import app.control2.DisconnectListener
import app.control2.MediaSize
import app.control2.Protocol
import app.control2.SessionApi
import app.youtube.YouTubeTxClient
import org.json.JSONObject

class YouTubeCastSession(
    private val context: Context,
    private val playlistId: String,
    videoSessionDelegate: DisconnectListener
) : AbstractVideoSession(context, videoSessionDelegate, null, TAG), YouTubePlayer, SessionApi {
    private val relativeLayout: RelativeLayout = RelativeLayout(context)
    private var playlist: List<String>? = null
    private var currentIndex = 0
    /**
     * Searches are posted to the main looper, so runSearchMediaSource always runs on the UI
     * thread, whichever thread asked for it.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())
    /**
     * This value is replaced in init by the real window height, which drives the media option
     * choice.
     */
    private var windowHeight = 1080
    @JvmField var youTubeTxDelegate: NowPlayingListener? = null
    /**
     * Until go() runs, playlist changes only update state and notify the delegate; the first go()
     * starts the search that was held back.
     */
    private var goodToGo = false
    override fun getProtocol(): Protocol = Protocol.YouTubeCast
    override fun getSessionId(): String = "youtube_cast-$playlistId"
    override fun getId(): String = playlistId
    override fun getMediaSize(): MediaSize = MediaSize(0, 0)
    
    val displayName: String
        get() = sessionId
    override fun getAddress(): String = "0.0.0.0"

    override fun stop() {
        stopVideo()
        notifyDelegateVideoStop()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    /**
     * On API 30 and newer the height comes from the current window bounds; on older releases it
     * comes from the display's real metrics. Either way only the height is kept.
     */
    init {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var rect: Rect? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = wm.getCurrentWindowMetrics()
            val bounds = windowMetrics.bounds
            rect = Rect(0, 0, bounds.width(), bounds.height())
        } else {
            val displayMetrics = DisplayMetrics()
            wm.defaultDisplay.getRealMetrics(displayMetrics)
            rect = Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
        }

        windowHeight = rect.height()
        videoStateListener = YouTubeVideoListener(this)
    }

    override fun setPlaylist(playlist: List<String>, currentIndex: Int) {
        this.playlist = playlist
        this.currentIndex = currentIndex
        playCurrentVideo()
        youTubeTxDelegate?.onHasPreviousNextChanged(hasPrevious, hasNext)
    }

    override fun updatePlaylist(playlist: List<String>?) {
        this.playlist = playlist
        // The index is clamped to stay within the new list. For example, with 3 entries an index
        // of 5 becomes 2, and an empty list gives 0. A null list leaves the index as it was.
        if (playlist != null && currentIndex >= playlist.size) currentIndex = maxOf(playlist.size - 1, 0)
        youTubeTxDelegate?.onHasPreviousNextChanged(hasPrevious, hasNext)
    }

    private val currentVideoId: String?
        get() = playlist?.getOrNull(currentIndex)

    override fun getNowPlaying(): NowPlaying? {
        if(this.currentVideoId == null) {
            return null
        }
        val state = if (isPlaying()) PlayerState.PLAYING else PlayerState.PAUSED
        // The position is whole seconds, truncated: 12345 ms reports 12.
        return NowPlaying(
            this.currentVideoId!!,
            (getCurrentPositionMSec() / 1000).toInt(),
            playlistId,
            currentIndex,
            state
        )
    }

    override fun go() {
        // Only the first call searches; later calls do nothing, because playCurrentVideo starts
        // its own search once goodToGo is true.
        if(!goodToGo) {
            searchMediaSourceAndPlay(getDefaultMediaOptionItemIndex())
        }
        goodToGo = true
    }

    override fun prepareDisplayView(videoView: View) {
        val lp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        videoView.layoutParams = lp
        relativeLayout.addView(videoView)
    }

    override fun getDisplayView(): View {
        return relativeLayout
    }

    override fun getHasNext(): Boolean = (currentIndex + 1) < (playlist?.size ?: 0)

    /**
     * This depends only on the index, so it is true at any index of 1 or more, whatever the
     * playlist holds.
     */
    override fun getHasPrevious(): Boolean = (currentIndex - 1) >= 0

    override fun play() = start()

    override fun next() {
        if(playlist == null) {
            return
        }
        // Only a move that stays inside the list changes the index, restarts playback and notifies
        // the delegate.
        if (hasNext) {
            currentIndex++
            playCurrentVideo()
            youTubeTxDelegate?.onHasPreviousNextChanged(hasPrevious, hasNext)
        }
    }

    override fun previous() {
        if(playlist == null) {
            return
        }
        if (hasPrevious) {
            currentIndex--
            playCurrentVideo()
            youTubeTxDelegate?.onHasPreviousNextChanged(hasPrevious, hasNext)
        }
    }

    fun notifyDelegateVideoStop() {
        youTubeTxDelegate?.onNowPlayingChange(null)
        youTubeTxDelegate?.onStateChange(
            PlaybackState2(
                (getCurrentPositionMSec() / 1000f).toInt(),
                PlayerState.STOPPED,
                (getTotalTimeMSec() / 1000f).toInt()
            )
        )
    }

    private fun playCurrentVideo() {
        // Any playing stream is stopped before the delegate is told about the new item, which is
        // reported at position 0 in the LOADING state.
        stopVideo()
        youTubeTxDelegate?.onNowPlayingChange(getNowPlaying())
        youTubeTxDelegate?.onStateChange(
            PlaybackState2(
                0,
                PlayerState.LOADING,
                (getTotalTimeMSec() / 1000).toInt()
            )
        )
        if(goodToGo) {
            searchMediaSourceAndPlay(getDefaultMediaOptionItemIndex())
        }
    }

    /**
     * Entries run from the highest height down. Within each height they go vp9 60, h264 60, vp9
     * 30, h264 30, and the search walks this list forward when a height is unavailable.
     */
    internal val mediaOptionTable = listOf(
        VideoSettings(2160,"vp9", 60),
        VideoSettings(2160,"h264", 60),
        VideoSettings(2160,"vp9", 30),
        VideoSettings(2160, "h264", 30),
        VideoSettings(1440, "vp9", 60),
        VideoSettings(1440,"h264", 60),
        VideoSettings(1440,"vp9", 30),
        VideoSettings(1440,"h264", 30),
        VideoSettings(1080,"vp9", 60),
        VideoSettings(1080,"h264", 60),
        VideoSettings(1080,"vp9", 30),
        VideoSettings(1080,"h264", 30),
        VideoSettings(720,"vp9", 60),
        VideoSettings(720,"h264", 60),
        VideoSettings(720,"vp9", 30),
        VideoSettings(720,"h264", 30),
        VideoSettings(640,"vp9", 60),
        VideoSettings(640,"h264", 60),
        VideoSettings(640,"vp9", 30),
        VideoSettings(640,"h264", 30),
        VideoSettings(320,"vp9", 60),
        VideoSettings(320,"h264", 60),
        VideoSettings(320,"vp9", 30),
        VideoSettings(320,"h264", 30)
    )


    /**
     * The selected entry's height, codec and frame rate go into both a "basic" object and a
     * "video" object; only "basic" also fixes the audio codec to aac.
     */
    private fun createAiurSourceOption( mediaOptionItem: VideoSettings): JSONObject {
        // Basic option
        val obj1 = JSONObject()
        obj1.put("max", mediaOptionItem.max)
        obj1.put("vcodec", mediaOptionItem.vCodec)
        obj1.put("fps", mediaOptionItem.fps)
        obj1.put("acodec", "aac")
        // Video option
        val obj2 = JSONObject()
        obj2.put("max", mediaOptionItem.max)
        obj2.put("vcodec", mediaOptionItem.vCodec)
        obj2.put("fps", mediaOptionItem.fps)
        val result = JSONObject()
        result.put("basic", obj1)
        result.put("video", obj2)

        return result
    }

    private fun runSearchMediaSource(mediaOptionItem: VideoSettings, mediaOptionItemIndex: Int) {
        if (YouTubeTxClient.instance == null) {
            // The client is created lazily under a class lock, with a second null check so that
            // two racing callers still share a single instance.
            synchronized(YouTubeTxClient::class.java) {
                if (YouTubeTxClient.instance == null) {
                    YouTubeTxClient.instance = YouTubeTxClient(
                        context
                    )
                }
            }
        }
        val youTubeTxClient = YouTubeTxClient.instance
        // The callback is replaced on every search, so only the most recent search's
        // YouTubeMediaCallback is attached to the client.
        youTubeTxClient!!.callback = YouTubeMediaCallback(this, mediaOptionItemIndex, mediaOptionItem)
        val currentVideoId = currentVideoId
        val url = "https://www.youtube.com/watch?v=$currentVideoId"
        val options = createAiurSourceOption(mediaOptionItem)
        youTubeTxClient.url = url
        youTubeTxClient.options = options
        val isReady = youTubeTxClient.isReady
        // The URL and options are stored on the client either way, but load is called here only
        // when the client reports that it is ready.
        if (isReady) {
            youTubeTxClient.load(url, options)
        }
    }


    // Index of the first option that fits the window height; falls back to 1080p vp9 60fps
    private fun getDefaultMediaOptionItemIndex(): Int {
        // Heights below 320, the last entry, match no entry, so index 8 is used.
        if(windowHeight < mediaOptionTable[mediaOptionTable.size-1].max) {
            Log.w(TAG, "unexpected window height: $windowHeight")
            return 8
        }

        var index = 0
        // The loop skips entries taller than the window. A height of 1080 stops at index 8, and a
        // height of 800 passes 2160, 1440 and 1080 and stops at index 12, which is 720 vp9 60.
        while (index < mediaOptionTable.size && windowHeight < mediaOptionTable[index].max) {
            index++
        }
        return index
    }

    internal fun searchMediaSourceAndPlay(mediaOptionTableIndex: Int) {
        // The entry is looked up before posting, so an index past the table's end throws in the
        // caller rather than on the handler.
        val mediaOptionItem = mediaOptionTable[mediaOptionTableIndex]
        handler.post {
            runSearchMediaSource(
                mediaOptionItem,
                mediaOptionTableIndex
            )
        }
    }

    override fun getYouTubeTxDelegate(): NowPlayingListener? = youTubeTxDelegate

    override fun setYouTubeTxDelegate(delegate: NowPlayingListener?) {
        youTubeTxDelegate = delegate
    }

    companion object {
        private const val TAG = "YouTubeTXSessionImp"
    }

}
