/*
 * A Wi-Fi display session view that puts the video view given to prepareDisplayView into a black
 * RelativeLayout, and getDisplayView returns that layout. The video view fills the layout and is
 * centered in it. If loadingView is set beforehand, it is added as well, and its progress bar is
 * stored in progressBar.
 */
package app.remotecontrol2

import app.airplay.MetadataListener
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import app.control2.AbstractVideoSession
import com.teltetix.mirrorbros.R

class WifiDisplaySessionView(context: Context, callbacks: ControlUnitCallbacks, otherCallbacks: ControlUnitCallbacks) :
    AbstractVideoSession(context, callbacks, otherCallbacks, "WifiDisplayVideoSession"), MetadataListener {

    private val layout = RelativeLayout(context)

    override fun getDisplayView(): View = layout
    val layoutInflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    @JvmField
    var loadingView: View? = null

    override fun prepareDisplayView(videoView: View) {
        layout.apply {
            setBackgroundColor(Color.BLACK)
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            videoView.layoutParams = params
            // The video view is added first, so a later loading view draws above it in the
            // RelativeLayout.
            addView(videoView)

            // loadingView must be assigned before this runs; setting it later adds nothing to the
            // layout and leaves progressBar null.
            loadingView?.let { view ->
                addView(view)
                progressBar = view.findViewById(R.id.progressBar)
            }
        }
    }

    /**
     * Stays null unless a loading view was present in prepareDisplayView, and findViewById gives
     * null if that view has no progressBar id.
     */
    @JvmField
    var progressBar: ProgressBar? = null

    // A Wi-Fi display sender sends no track metadata.
    override fun setAlbum(id: Long, album: String?) {}

    override fun setAlbumThumb(id: Long, thumb: ByteArray?) {}

    override fun setArtist(id: Long, artist: String?) {}

    override fun setTitle(id: Long, title: String?) {}
}
