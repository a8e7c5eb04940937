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

class WifiDisplaySessionView(context: Context, callbacks: ControlUnitCallbacks, otherCallbacks: ControlUnitCallbacks) :
    AbstractVideoSession(context, callbacks, otherCallbacks, "WifiDisplayVideoSession"), MetadataListener {

    override val displayView = RelativeLayout(context)
    val layoutInflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val mainHandler = Handler(Looper.getMainLooper())
    var loadingView: View? = null

    /**
     * Any parent of videoView must be removed before this runs, or addView throws
     * IllegalStateException.
     */
    override fun prepareDisplayView(videoView: View) {
        displayView.apply {
            setBackgroundColor(Color.BLACK)
            // The video fills the container and is centred, with black showing wherever it doesn't
            // cover.
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            videoView.layoutParams = params
            addView(videoView)

            // Added after the video so it is drawn above it; if loadingView is still null here,
            // progressBar stays null.
            loadingView?.let { view ->
                addView(view)
                progressBar = view.findViewById(R.id.progressBar)
            }
        }
    }

    var progressBar: ProgressBar? = null
}
