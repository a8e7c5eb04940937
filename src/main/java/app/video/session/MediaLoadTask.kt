package app.video.session

import android.net.Uri
import android.util.Log
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.util.Util
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The body of AbstractVideoSession.playVideo, run with runBlocking: asks the server for the URL's
 * content type (an OPTIONS request through ContentTypeFetcher, off the main thread), then loads the
 * single URL into the session's player. As in ExoVideoSession.playMedia, startPosition is a
 * fraction of the duration, applied at the first ready state. The content type is passed on as
 * the MIME type only when it names an adaptive stream (HLS, DASH, ...), so a URL without a telling
 * extension still gets the right source; otherwise ExoPlayer infers the type from the URL.
 */
class MediaLoadTask(
    @JvmField val url: String,
    @JvmField val startPosition: Float,
    @JvmField val session: ExoVideoSession,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        val contentType = withContext(Dispatchers.IO, ContentTypeFetcher(url, session, null) as suspend CoroutineScope.() -> String?)
        Log.d("ExoVideoSessionPlayer", "playVideo: url = $url, contentType = $contentType, startPosition = $startPosition")
        val mimeType = contentType?.substringBefore(';')?.trim()
        val adaptive = mimeType != null && Util.inferContentTypeForUriAndMimeType(Uri.EMPTY, mimeType) != C.CONTENT_TYPE_OTHER
        val item = MediaItem.Builder().setUri(url).setMimeType(if (adaptive) mimeType else null).build()
        session.startPosition = startPosition
        session.player.setMediaSource(session.mediaSourceFactory.createMediaSource(item))
        // Re-arms the one-time start handling in PlayerEventListener before prepare.
        session.prepared = true
        session.player.prepare()
        session.playerView.showController()
    }
}
