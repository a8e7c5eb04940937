/*
 * Adapts one object to many unrelated callback interfaces: each instance holds an integer tag and
 * an untyped delegate, and most members cast that delegate to the one type they need. So only the
 * members matching the constructed delegate are usable, and the rest throw ClassCastException. The
 * secondary constructors fix the tag and build the delegate, sometimes through the two private
 * helpers at the end. Only construct() branches on the tag. The other members simply assume that
 * the caller paired the right delegate with the right callback.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.cast

import com.teltetix.mirrorbros.R
import com.google.android.gms.cast.RemoteMediaPlayer
import com.google.firebase.analytics.FirebaseAnalytics
import android.os.Handler
import app.dispatch.TaskDispatcher
import app.control.SwitchLambda
import media.VolumeController
import app.dispatch2.SwitchRunnable
import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.CompletableFuture as Observable
import app.measurement2.BackgroundTask
import threads.ThreadTask
import crypto.CryptoUtil
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.internal.SafeCollector as ScopeImpl


import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.lifecycle.Observer
import androidx.core.util.Preconditions as Checks
import com.teltetix.androidkit.mitenor.MediaPlayerApi
import com.teltetix.mirrorbros.youtube_cast.ScreenIdListener
import com.google.android.exoplayer2.Format
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.common.api.Status
import com.google.gson.JsonIOException
import com.google.gson.internal.ObjectConstructor
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response

import app.cast2.CastSession
import app.cast2.MediaTimerTask
import app.cast2.PlayerCallback
import androidx.emoji2.viewsintegration.EmojiEditTextHelper as ReceiverContext


import com.google.android.exoplayer2.util.Util as DeviceInfo
import com.google.android.exoplayer2.util.FlagSet as TrackSelectionSet

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.CascadingMenuPopup as MenuDispatcher
import androidx.appcompat.view.menu.CascadingMenuPopup.CascadingMenuInfo as MenuEntry
import androidx.appcompat.view.menu.SubMenuBuilder as MenuItemImpl
import androidx.appcompat.view.menu.MenuBuilder.Callback as MenuItemListener

import androidx.appcompat.widget.MenuItemHoverListener as MenuPresenterCallback
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref.IntRef
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import androidx.appcompat.view.menu.MenuPresenter.Callback as ActionBarCallback
import androidx.appcompat.widget.ActionMenuPresenter as ActionBarPresenter
import androidx.fragment.app.DialogFragment as DialogFragmentBase
import androidx.fragment.app.FragmentController as FragmentHost

import org.json.JSONException
import org.json.JSONObject
import app.control2.AbstractVideoSession
import app.control2.ControlUnit
import app.control2.PlayerCallbacks
import app.control2.PlayerCommand
import app.cast3.CastMediaSession
import app.cast3.CastOperation
import app.cast3.CastResultImpl


import app.airplay.AirPlaySession

import app.video.session.ExoVideoSession
import app.layout2.SessionList
import androidx.emoji2.viewsintegration.EmojiTextViewHelper as TextViewHelper
import okhttp3.Call as HttpCall
import okhttp3.Callback as HttpCallback
import okhttp3.Response as HttpResponse
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.InetSocketAddress
import java.net.Socket
import java.util.EnumSet
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import java.util.Timer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Collector type passed to collect(); the delegate's suspending body receives it wrapped, not raw.
 */
private typealias CoroutineScopeArg = FlowCollector<Any?>

// Shared delegate whose behaviour depends on the tag and the wrapped object.
@Suppress("unused", "UNUSED_PARAMETER", "UNCHECKED_CAST")
class TaggedDelegate(
    val tag: Int,
    val delegate: Any,
) : ObjectConstructor<Any>, RemoteMediaPlayer.OnStatusUpdatedListener, ActionBarCallback, MenuPresenterCallback,
    MenuItemListener, Observer<Any?>, ScreenIdListener, HttpCallback,
    VolumeController, RemoteMediaPlayer.OnMetadataUpdatedListener, Flow<Any?>, PlayerCallbacks {

    // Tag 24 with a queue item built by mediaQueueItemOf, which throws IllegalArgumentException
    // when the media info is null.
    constructor(info: MediaInfo?) : this(24, mediaQueueItemOf(info))

    // The queue item is parsed straight from JSON, and parse errors propagate as JSONException.
    @Throws(JSONException::class)
    constructor(json: JSONObject) : this(24, MediaQueueItem(json))

    // Tag 8 wraps the application's manifest meta-data bundle, which sessionEnabled,
    // sessionRestartTimeout and samplingRate read.
    constructor(context: Context) : this(8, metaDataOf(context))

    // Tag 3 backs getTrackLabel, getFlagsLabel and joinNonEmpty, which all look up string
    // resources through it.
    constructor(resources: Resources) : this(3, resources)

    /** Chooses the delegate type from the tag. */
    constructor(tag: Int) : this(
        tag,
        if (tag == 19) LinkedHashMap<Any, Any>(0, 0.75f, true)
        else CopyOnWriteArrayList<Any>(),
    )

    constructor(view: TextView?) : this(
        12,
        kotlin.run {
            // checkNotNull throws NullPointerException with this message for a null view, so the
            // following !! cannot be what fails.
            Checks.checkNotNull(view, "textView cannot be null")
            TextViewHelper(view!!)
        },
    )

    // Same null guard as the TextView constructor, but with tag 11 and a helper for editable text.
    constructor(text: EditText?) : this(
        11,
        kotlin.run {
            Checks.checkNotNull(text, "editText cannot be null")
            ReceiverContext(text!!)
        },
    )

    // Handshake response handler: opens the data socket and sends the encrypted greeting
    fun onHandshakeResponse(response: JSONRPC2Response?) {
        // A null response means the handshake failed, so the session is disconnected and no data
        // socket is opened.
        if (response == null) {
            Log.e("AndroidRxClient", "handshake fail")
            (delegate as SocketSession).disconnect()
            return
        }
        // The result must be a map holding "tcp-port" as a Long. A wrong shape throws
        // ClassCastException or NullPointerException, which the IOException handler below does not
        // catch.
        val map = response.result as HashMap<*, *>
        val connectionType = map["connection-type"] as String
        val port = (map["tcp-port"] as Long).toInt()
        val version = map["version"] as String
        try {
            val socketInputStream: InputStream
            // Socket creation, connect, encryption and the first packet all run under the session
            // lock, so other lock holders never see a half-set-up socket. A connect timeout of 0
            // waits indefinitely.
            synchronized((delegate as SocketSession).lock) {
                (delegate as SocketSession).socket = Socket()
                (delegate as SocketSession).socket.connect(
                    InetSocketAddress((delegate as SocketSession).host, port), 0,
                )
                // The greeting is encoded as UTF-8 before encryption, so its byte length is fixed
                // regardless of platform charset.
                val handshakePayload = "Luke, I am your Father!"
                    .toByteArray(charset("UTF-8"))
                // The greeting is encrypted with the session's own key and IV, so the peer must
                // hold the same pair to read it.
                val encryptedHandshake: ByteArray = CryptoUtil.encrypt(
                    (delegate as SocketSession).key,
                    handshakePayload,
                    (delegate as SocketSession).iv,
                )
                (delegate as SocketSession).sendPacket(3.toShort(), encryptedHandshake)
                // The input stream is fetched inside the lock but read only after the lock is
                // released, by the thread started below.
                socketInputStream = (delegate as SocketSession).socket.getInputStream()
            }
            // The reader thread starts only after the greeting was sent, so its first reads follow
            // the handshake.
            Thread(ThreadTask(this, socketInputStream, 4)).start()
        } catch (ex: IOException) {
            // Any IOException from connect, encryption or sending closes the session instead of
            // leaving a socket half open.
            ex.printStackTrace()
            (delegate as SocketSession).close()
        }
    }

    // Hands a new layout to the connector on its handler thread
    fun updateLayout(layout: SessionList, oldLayout: SessionList): Observable<Void> {
        // Each layout's sessions are visited with a lambda that updates an IntRef, whose element
        // is read afterwards.
        val newCount = IntRef()
        layout.forEachSession(SwitchLambda(6, newCount))
        val newMirroringCount = newCount.element
        val oldCount = IntRef()
        oldLayout.forEachSession(SwitchLambda(6, oldCount))
        // The second pass over the new layout is skipped only when the old count is 0 and the new
        // count is exactly 1. For example, old 0 and new 1 skips it, while old 0 and new 2, or old
        // 1 and new 1, run it.
        if (oldCount.element != 0 || newMirroringCount != 1) {
            layout.forEachSession(SwitchLambda(5, layout))
        }
        val thisActivity = delegate as ControlUnit
        val connector = thisActivity.connector
        val result = Observable<Any?>()
        // The layout is stored on the calling thread before the post, so readers of
        // connector.layout see it even before the posted runnable runs.
        connector.layout = layout
        connector.mainHandler.post(SwitchRunnable(layout, connector, result, 14))
        // The returned future finishes only after result completes normally and TaskDispatcher has
        // run; if result never completes, neither does the returned future.
        return result.thenRun(TaskDispatcher(thisActivity, layout, 22))
    }

    // Metadata changes are handled by the same routine as a session resume.
    override fun onMetadataUpdated() = onResumeSession()

    fun onResumeSession() {
        // Without pending requests there is nothing to refresh, and the call returns quietly.
        val castSession = (delegate as CastMediaSession).pendingRequests
        if (castSession != null) {
            castSession.session.stream.getStreamDuration()
            castSession.session.stream.getStreamPosition()
            val stream = castSession.session.stream
            // Media status is read under the stream lock, the same lock syncPlaybackState takes.
            synchronized(stream.lock) { stream.mediaChannel.mediaStatus }
        }
    }

    // Only casts the delegate, so the call fails with ClassCastException unless the delegate is a
    // CastMediaSession; onStopSession behaves the same.
    fun onPauseSession() {
        delegate as CastMediaSession
    }

    fun onStopSession() {
        delegate as CastMediaSession
    }

    // Every remote status update re-syncs the local session state.
    override fun onStatusUpdated() = syncPlaybackState()

    fun syncPlaybackState() {
        // Returns without effect when no request is pending or, below, when the channel has no
        // media status yet.
        val listener = (delegate as CastMediaSession).pendingRequests ?: return
        val cms = listener as PlayerCallback
        val stream = cms.session.stream
        val mediaStatus = synchronized(stream.lock) { stream.mediaChannel.mediaStatus }
            ?: return
        // Only the app id equal to the literal "CAST_APP_ID" is handled; any other id leaves the
        // state untouched.
        when (cms.session.approval.appId as String) {
            "CAST_APP_ID" -> {
                cms.session.stream.getStreamDuration()
                cms.session.stream.getStreamPosition()
                val state = mediaStatus.playerState
                // Player states other than 1, 2 and 3, such as buffering, match no branch and
                // leave state and timer as they are.
                when (state) {
                    // IDLE
                    1 -> {
                        // The REMOTE cause is reported only on a real stop: the session was not
                        // already STOPPED and the stream has a non-zero duration. Idle while
                        // already STOPPED, or with duration 0, changes state silently.
                        if (cms.session.state !== MediaPlayerApi.State.STOPPED
                            && cms.session.stream.getStreamDuration() != 0L
                        ) {
                            CastSession.handleCause(cms.session, MediaPlayerApi.Cause.REMOTE)
                        }
                        cms.session.state = MediaPlayerApi.State.STOPPED
                    }
                    // PLAYING
                    2 -> {
                        cms.session.state = MediaPlayerApi.State.PLAYING
                        // Any running timer is cancelled first, so repeated PLAYING updates never
                        // leave two timers ticking.
                        val timer = cms.session.timer
                        if (timer != null) {
                            timer.cancel()
                            cms.session.timer = null
                        }
                        cms.session.timer = Timer()
                        // The progress task first runs after 100 ms, then every 1000 ms at a fixed
                        // rate, until a PAUSED update or a later PLAYING update cancels it.
                        cms.session.timer?.scheduleAtFixedRate(MediaTimerTask(cms.session), 100, 1000L)
                    }
                    // PAUSED
                    3 -> {
                        cms.session.state = MediaPlayerApi.State.PAUSED
                        // Pausing cancels and drops the timer, so no progress ticks arrive while
                        // paused.
                        val timer = cms.session.timer
                        if (timer != null) {
                            timer.cancel()
                            cms.session.timer = null
                        }
                    }
                }
            }
        }
    }

    // This and the other empty callbacks below do nothing and never touch the delegate.
    fun onRelease() {}

    fun onBufferStart() {}

    fun onBufferEnd() {}

    fun onSeekStart() {}

    fun onSeekEnd() {}

    // Returns at once without suspending.
    suspend fun awaitResult() {
    }

    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
        if (menu is MenuItemImpl) {
            // Closing a submenu closes its root menu with closeAllMenus false, before the
            // presenter's own callback hears of it.
            menu.rootMenu.close(false)
        }
        // The close is forwarded only when the presenter has a callback set.
        val callback = (delegate as ActionBarPresenter).callback
        callback?.onCloseMenu(menu, allMenusAreClosing)
    }

    // Sessions-enabled flag from the application's manifest metadata
    val sessionEnabled: Boolean?
        get() {
            val bundle = delegate as Bundle
            // containsKey separates "absent" (null) from an explicit false, since getBoolean alone
            // returns false in both cases.
            return if (bundle.containsKey("firebase_sessions_enabled")) {
                bundle.getBoolean("firebase_sessions_enabled")
            } else {
                null
            }
        }

    // A replaced request completes the pending operation with a fixed status code instead of the
    // caller's status.
    fun onRequestReplaced(requestId: Long) {
        try {
            (delegate as CastOperation).setResult(CastResultImpl(Status(2103, null), 1))
        } catch (ex: IllegalStateException) {
            Log.e("RemoteMediaPlayer", "Result already set when calling onRequestReplaced",
                ex)
        }
    }

    // Removes only callbacks posted with this menu as the token, cancelling a submenu open that
    // onItemHoverEnter scheduled but that has not fired.
    override fun onItemHoverExit(menu: MenuBuilder, item: MenuItem) {
        (delegate as MenuDispatcher).mSubMenuHoverHandler.removeCallbacksAndMessages(menu)
    }

    override fun onOpenSubMenu(menu: MenuBuilder): Boolean {
        val actionBarPresenter = delegate as ActionBarPresenter
        // The presenter's own root menu is not treated as a submenu, so false is returned without
        // touching mOpenSubMenuId.
        return if (menu === actionBarPresenter.mMenu) {
            false
        } else {
            // The submenu's item id is recorded before the callback is asked, so it stays set even
            // when the callback returns false or is missing.
            actionBarPresenter.mOpenSubMenuId = (menu as MenuItemImpl).item.itemId
            val cb = actionBarPresenter.callback
            cb != null && cb.onOpenSubMenu(menu)
        }
    }

    // Sessions-restart timeout from the application's manifest metadata
    val sessionRestartTimeout: Duration?
        get() {
            val bundle = delegate as Bundle
            if (bundle.containsKey("firebase_sessions_sessions_restart_timeout")) {
                // The stored integer is taken as seconds; for example, 1800 becomes a 30-minute
                // Duration.
                return bundle.getInt("firebase_sessions_sessions_restart_timeout")
                    .toDuration(DurationUnit.SECONDS)
            }
            return null
        }

    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        val presenterCallback = (delegate as ActionMenuView).mOnMenuItemClickListener
        if (presenterCallback != null) {
            // The listener (the toolbar's: its menu providers first) decides; with no listener
            // the result is false.
            return presenterCallback.onMenuItemClick(item)
        }
        return false
    }

    // Mode changes go only to the view's MenuBuilder callback and are ignored when none is set.
    override fun onMenuModeChange(menu: MenuBuilder) {
        val callback = (delegate as ActionMenuView).mMenuBuilderCallback
        callback?.onMenuModeChange(menu)
    }

    fun onRequestCompleted(requestId: Long, statusCode: Int, data: JSONObject?) {
        val hasData = data is JSONObject
        try {
            (delegate as CastOperation).setResult(CastResultImpl(Status(statusCode, null), 0))
        } catch (ex: IllegalStateException) {
            // As in onRequestReplaced, a result that was already set is logged instead of
            // propagated.
            Log.e("RemoteMediaPlayer", "Result already set when calling onRequestCompleted",
                ex)
        }
    }

    override fun onItemHoverEnter(menu: MenuBuilder, item: MenuItem) {
        val dispatcher = delegate as MenuDispatcher
        // A null token clears every pending hover callback, so only the newest hover can open a
        // submenu.
        dispatcher.mSubMenuHoverHandler.removeCallbacksAndMessages(null)
        val entries = dispatcher.mShowingMenus
        var pos = 0
        // Linear search for the hovered menu among the showing menus; pos becomes -1 when it is
        // not showing, and nothing is posted.
        while (true) {
            if (pos < entries.size) {
                if (menu === entries[pos].menu) break
                pos++
            } else {
                pos = -1
                break
            }
        }
        if (pos == -1) return
        // The entry after the hovered menu, or null when it is the last one. With menus A and B
        // showing, hovering in A yields B, and hovering in B yields null.
        pos += 1
        val posForSubmenu: MenuEntry? = if (pos < entries.size) entries[pos] else null
        val runnable: Runnable = BackgroundTask(this, posForSubmenu, item, menu, 8)
        // The task is due 200 ms from now on the uptime clock, and the menu is its token, so a
        // hover exit within that window removes it.
        val now = SystemClock.uptimeMillis() + 200L
        val handler = dispatcher.mSubMenuHoverHandler
        val actionProvider = runnable
        handler.postAtTime(actionProvider, menu, now)
    }

    // Cleans up after all child (mirror) sessions ended
    override fun onAllChildSessionsEnded() {
        val adaptiveGroupConfig = (delegate as AirPlaySession).connection
        Log.d("AirplayTXSession", "AirplayMirrorSession.onAllChildSessionsEnded: ")
        val service = adaptiveGroupConfig.receiver
        val activeSession = service.mirrorSession
        // Without an active mirror session there is no view, and parent and view both reach the
        // posted task as null.
        val displayView: View? = if (activeSession != null) {
            activeSession.displayView
        } else {
            null
        }
        val parent = displayView?.parent
        service.mainHandler.post(TaskDispatcher(parent, displayView, 28))
        // The session reference and the "mirror" child are cleared immediately on the calling
        // thread, before the posted view task runs.
        service.mirrorSession = null
        service.sessionTracker.removeChildSession("mirror")
    }

    override fun onChanged(value: Any?) {
        // Acts only on non-null values and only when the fragment shows a dialog; otherwise the
        // view is left untouched.
        if (value != null && (delegate as DialogFragmentBase).showsDialog) {
            val requireView = (delegate as DialogFragmentBase).requireView()
            if (requireView.parent != null) {
                // A view that already has a parent cannot become dialog content, so this fails
                // fast.
                throw IllegalStateException(
                    "DialogFragment can not be attached to a container view",
                )
            }
            // Without a dialog the view is only validated; the content view is set just when a
            // dialog exists. Level 3 is Log.DEBUG.
            if ((delegate as DialogFragmentBase).dialog != null) {
                if (Log.isLoggable("FragmentManager", 3)) {
                    Log.d(
                        "FragmentManager",
                        "DialogFragment " +
                            this + " setting the content view on " +
                            (delegate as DialogFragmentBase).dialog,
                    )
                }
                (delegate as DialogFragmentBase).requireDialog().setContentView(requireView)
            }
        }
    }

    // Network failures complete the pending future exceptionally with the original IOException.
    override fun onFailure(call: HttpCall, e: IOException) {
        (delegate as CompletableFuture<Any?>).completeExceptionally(e)
    }

    // apply() writes the screen id asynchronously, so a read right after this call may still see
    // the old value on disk.
    override fun onGenerateScreenId(screenId: String) {
        (delegate as SharedPreferences)
            .edit()
            .putString("youtube_cast_screen_id", screenId)
            .apply()
    }

    override fun onResponse(call: HttpCall, httpResponse: HttpResponse) {
        // Only 2xx responses complete normally, and the caller then owns the response and must
        // close it.
        if (httpResponse.isSuccessful) {
            (delegate as CompletableFuture<Any?>).complete(httpResponse)
        } else {
            (delegate as CompletableFuture<Any?>).completeExceptionally(Error("Request failed. " + httpResponse))
            // A failed response is closed here, since no caller receives it through the
            // exceptional path.
            httpResponse.close()
        }
    }

    // Sessions sampling rate from the application's manifest metadata
    val samplingRate: Double?
        get() {
            val bundle = delegate as Bundle
            return if (bundle.containsKey("firebase_sessions_sampling_rate")) {
                bundle.getDouble("firebase_sessions_sampling_rate")
            } else {
                null
            }
        }

    override suspend fun collect(collector: CoroutineScopeArg) {
        // SafeCollector ties emissions to the collecting coroutine's context, so emitting from
        // another context is rejected.
        val impl = ScopeImpl(collector, coroutineContext)
        // The delegate is the suspending body, run against a scope bound to the caller's context
        try {
            (delegate as suspend (CoroutineScopeArg) -> Unit).let { body -> body(impl) }
        } finally {
            // Runs even when the body throws or is cancelled, so the wrapper's intercepted
            // continuation is always released.
            impl.releaseIntercepted()
        }
    }

    val validatedItem: MediaQueueItem
        get() {
            val item = delegate as MediaQueueItem
            item.media ?: throw IllegalArgumentException("media cannot be null.")
            // NaN must be tested explicitly because NaN < 0.0 is false and would otherwise pass.
            if (item.startTime.isNaN() || item.startTime < 0.0) {
                throw IllegalArgumentException("startTime cannot be negative or NaN.")
            }
            // playbackDuration may be infinite, the default mediaQueueItemOf uses, but never NaN.
            if (item.playbackDuration.isNaN()) {
                throw IllegalArgumentException("playbackDuration cannot be NaN.")
            }
            if (item.preloadTime.isNaN() || item.preloadTime < 0.0) {
                throw IllegalArgumentException("preloadTime cannot be negative or Nan.")
            }
            return item
        }

    fun getTrackLabel(format: Format): String {
        // An empty language or "und" gives no language part. On API 21 and above the tag is parsed
        // as BCP 47, and older devices fall back to a plain Locale.
        val language = format.language
        val languageLabel =
            if (TextUtils.isEmpty(language) || "und" == language) ""
            else (if (DeviceInfo.SDK_INT >= 21) Locale.forLanguageTag(language) else Locale(language)).displayName
        // Language and role labels are joined; for example, "en" with the commentary flag gives
        // English followed by the commentary label, in the default locale's display language.
        val label =
            joinNonEmpty(
                languageLabel,
                getFlagsLabel(format),
            )
        // When neither language nor role flags give text, the format's own label is used, or "" if
        // that is empty too.
        if (TextUtils.isEmpty(label)) {
            val formatLabel = format.label
            return if (TextUtils.isEmpty(formatLabel)) "" else formatLabel!!
        }
        return label
    }

    override fun setVolume(volume: Float) {
        val session = delegate as AbstractVideoSession
        // On the main handler's thread the volume is set at once, and nothing happens if no player
        // exists yet. From other threads the change is posted and applied later.
        if (session.mainHandler.getLooper().isCurrentThread()) {
            val videoPlayer = session.videoPlayerImp
            if (videoPlayer != null) {
                (videoPlayer as ExoVideoSession).player.setVolume(volume)
            }
        } else {
            session.mainHandler.post(PlayerCommand(session, volume, 0))
        }
    }

    fun getFlagsLabel(format: Format): String {
        // roleFlags bits are tested in a fixed order (2, 4, 8, then 0x40 or 0x400), so labels
        // always appear in that order.
        var flagsLabel = if (format.roleFlags and 2 != 0) {
            (delegate as Resources).getString(R.string.exo_track_role_alternate)
        } else {
            ""
        }
        // For example, roleFlags 0x0A sets bits 2 and 8, giving the alternate label joined with
        // the commentary label.
        if (format.roleFlags and 4 != 0) {
            flagsLabel = joinNonEmpty(flagsLabel, (delegate as Resources).getString(R.string.exo_track_role_supplementary))
        }
        if (format.roleFlags and 8 != 0) {
            flagsLabel = joinNonEmpty(flagsLabel, (delegate as Resources).getString(R.string.exo_track_role_commentary))
        }
        // Either of the two bits in 0x440 adds the closed-caption label once, even when both are
        // set.
        return if (format.roleFlags and 0x440 != 0) {
            joinNonEmpty(flagsLabel, (delegate as Resources).getString(R.string.exo_track_role_closed_captions))
        } else {
            flagsLabel
        }
    }

    fun hasAnyTrack(vararg type: Int): Boolean {
        val trackSet = delegate as TrackSelectionSet
        // Stops at the first contained type; an empty argument list returns false.
        for (t in type) {
            if (trackSet.contains(t)) {
                return true
            }
        }
        return false
    }

    // separator holds the joined result so far. Empty strings are skipped, the first non-empty one
    // is taken as is, and each later one is combined through the exo_item_list format. All-empty
    // input returns "".
    fun joinNonEmpty(vararg elements: String): String {
        var separator = ""
        for (s in elements) {
            if (s.length > 0) {
                separator = if (TextUtils.isEmpty(separator)) {
                    s
                } else {
                    (delegate as Resources).getString(R.string.exo_item_list, separator, s)
                }
            }
        }
        return separator
    }

    // Sends the app-quality session event through the transport
    // (firebase-sessions over datatransport is not served: the event goes to the FirebaseAnalytics
    // stand-in under the same log source.)
    fun logAppQualitySession(sessionEvent: Any) {
        // The event's toString() is stored under "event" and logged under one fixed event name.
        FirebaseAnalytics.getInstance(null).logEvent(
            "FIREBASE_APPQUALITY_SESSION",
            Bundle().apply { putString("event", sessionEvent.toString()) },
        )
    }

    // Tag 1 instantiates through a no-argument constructor. Every other tag treats the delegate as
    // an EnumSet type and returns an empty set.
    override fun construct(): Any = when (tag) {
        1 -> {
            val constructor = delegate as Constructor<*>
            try {
                constructor.newInstance()
            } catch (e: InstantiationException) {
                throw RuntimeException("Failed to invoke $constructor with no args", e)
            } catch (e: InvocationTargetException) {
                // The target exception, not the reflection wrapper, becomes the cause, so callers
                // see what the constructor itself threw.
                throw RuntimeException("Failed to invoke $constructor with no args", e.targetException)
            } catch (e: IllegalAccessException) {
                // Access errors are raised as AssertionError rather than RuntimeException.
                throw AssertionError(e)
            }
        }
        else -> {
            val type = delegate as Type
            // Only a parameterized type such as EnumSet<E> is accepted; a raw EnumSet is rejected.
            if (type !is ParameterizedType) {
                throw JsonIOException("Invalid EnumSet type: " + type.toString())
            }
            val elementType = type.actualTypeArguments[0]
            // A wildcard or type-variable argument is rejected; a non-enum class passes here but
            // makes EnumSet.noneOf throw ClassCastException.
            if (elementType !is Class<*>) {
                throw JsonIOException("Invalid EnumSet type: " + type.toString())
            }
            // The element type is only known at run time; the cast is unchecked
            EnumSet.noneOf(elementType as Class<Thread.State>)
        }
    }

    // Runs the fragment transactions that are queued on the controller.
    fun finishHost() {
        (delegate as FragmentHost).execPendingActions()
    }

    fun onMediaReady() {}
}

/**
 * Builds the item with start time 0.0, an infinite playback duration and preload time 0.0, all of
 * which pass the validatedItem checks.
 */
private fun mediaQueueItemOf(mediaInfo: MediaInfo?): MediaQueueItem {
    val item = MediaQueueItem(
        mediaInfo, 0, true, 0.0,
        Double.POSITIVE_INFINITY, 0.0, null, null,
    )
    // A null media info is rejected with IllegalArgumentException after the item has been built.
    require(mediaInfo != null) { "media cannot be null." }
    return item
}

/**
 * Apps without manifest meta-data get Bundle.EMPTY, so all three sessions getters return null
 * instead of failing.
 */
private fun metaDataOf(context: Context): Bundle =
    context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        .metaData ?: Bundle.EMPTY
