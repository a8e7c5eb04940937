/*
 * Plays DLNA media into a RelativeLayout that serves as the session's display view. playMusicMedia
 * inflates an audio overlay before starting playback, and prepareDisplayView then stacks that
 * overlay over the centred video view and keeps a reference to its seek bar. Metadata and position
 * callbacks reach the overlay only through tasks posted to mainHandler, so its views are touched
 * on that handler's thread. These tasks do nothing while no overlay exists.
 */
package com.teltetix.mirrorbros.upnp

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.airplay.MetadataListener
import app.control2.AbstractVideoSession
import app.control2.DisconnectListener
import app.control2.MediaSize
import app.control2.Protocol
import app.control2.SessionApi
import app.support.DeviceUtils
import com.teltetix.mirrorbros.R

class UpnpTxSession(val context: Context, private val sessionId: String, delegate: DisconnectListener) : AbstractVideoSession(context, delegate, UpnpVideoListener(), "UpnpTXSession"), SessionApi, MetadataListener {
    private val relativeLayout: RelativeLayout = RelativeLayout(context)
    private val layoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    @SuppressLint("InflateParams")
    private var audioLayout: View? = null
    private var progress: ProgressBar? = null

    override fun getSessionId(): String = sessionId

    override fun getProtocol(): Protocol = Protocol.DLNA

    /**
     * Prefixes the session id, so an id of abc gives UPNP-abc.
     */
    val displayName: String
        get() = "UPNP-$sessionId"

    override fun getAddress(): String {
        return UpnpTxSession.address
    }

    override fun getDisplayView(): View = relativeLayout

    override fun go() {
    }

    /**
     * Reports a fixed 0 by 0 size rather than measuring the media.
     */
    override fun getMediaSize(): MediaSize = MediaSize(0, 0)

    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    fun playMusicMedia(url: String, sec: Float) {
        // Inflated with no parent, so it gets no layout params from one; the next lines give it
        // params that fill the RelativeLayout.
        val audioLayout = layoutInflater.inflate(R.layout.audio_view, null)
        val params = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        audioLayout.layoutParams = params
        this.audioLayout = audioLayout
        playVideo(url, sec)
    }

    fun playVideoMedia(url: String, sec: Float) {
        playVideo(url, sec)
    }

    override fun prepareDisplayView(videoView: View) {
        val params = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        // -0x1 is RelativeLayout.TRUE, which turns the centring rule on.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -0x1)
        videoView.layoutParams = params
        relativeLayout.addView(videoView)
        // The overlay is added after the video view, so it is drawn on top; it is present only if
        // playMusicMedia set it first.
        audioLayout?.also {
            relativeLayout.addView(it)
            progress = it.findViewById<View>(R.id.seekBar) as ProgressBar?
        }
    }

    override fun setTitle(id: Long, description: String?) {
        mainHandler.post { audioLayout?.findViewById<TextView>(R.id.descriptionTextView)?.text = description }
    }

    override fun setArtist(id: Long, description: String?) {
        mainHandler.post { audioLayout?.findViewById<TextView>(R.id.artistTextView)?.text = description }
    }

    /**
     * Album name and thumbnail are ignored; only the title and artist are shown.
     */
    override fun setAlbum(id: Long, description: String?) { }

    override fun setAlbumThumb(id: Long, url: ByteArray?) { }

    fun setDuration(value: Long) {
        mainHandler.post {
            // Both max and progress take value.toInt(), so the bar shows the current position over
            // the duration in the same unit; for example, max 200000 with progress 50000 fills a
            // quarter. Values beyond Int range wrap, since toInt keeps only the low 32 bits.
            progress?.max = value.toInt()
            val duration = DeviceUtils.formatDuration(value)
            audioLayout?.findViewById<TextView>(R.id.durationTextView)?.text = duration
        }
    }

    fun setCurrent(value: Long) {
        mainHandler.post {
            progress?.progress = value.toInt()
            val duration = DeviceUtils.formatDuration(value)
            audioLayout?.findViewById<TextView>(R.id.currentPositionTextView)?.text = duration
        }
    }

    companion object {
        private const val TAG = "UpnpTXSession"
        private const val address = "0.0.0.0"
    }
}
