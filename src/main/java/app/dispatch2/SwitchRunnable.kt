/*
 * Runs one of several unrelated jobs picked by type, and each job reads the three constructor
 * arguments as the types it expects. The caller must pass the arguments in that job's order, or
 * run() fails at the first cast. The arguments are stored once and never changed, so running the
 * same instance again repeats the job with the same inputs. The jobs include bridging a
 * Task-returning Callable into a TaskCompletionSource, forwarding media player events to
 * listeners, loading emoji metadata, showing pairing dialogs, an HTTP lookup, receiver restarts,
 * and updates to displays, layouts and a socket. Some jobs signal that they are done through a
 * CompletableFuture passed in as an argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dispatch2

import android.app.AlertDialog
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.media.MediaFormat
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import actions.PinEntryAction
import airplay.AirplayDisplay

import com.teltetix.mirrorbros.R
import com.teltetix.mirrorbros.RXService
import com.teltetix.mirrorbros.usb.DevicePairingActivity
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaPeriodQueue
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.EmojiCompatInitializer
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.fragment.app.DefaultSpecialEffectsController
import app.pairing.PairingPin

import dialogs.TextInputClickListener

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.Socket
import java.net.URL
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.Callable
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

import app.layout2.LayoutConductor as LayoutController
import app.layout2.SessionList as SessionLayout

import androidx.fragment.app.SpecialEffectsController.Operation as P_2

import app.airplay.AirplayMirrorSession

import com.google.android.exoplayer2.MediaPeriodQueue as T_2
import com.google.android.exoplayer2.Player as i0
import com.google.android.exoplayer2.Timeline.Period as v0_2

import app.pairing.CancelInputCallback as ActivityAction
import app.pairing.HotspotCredentialsCallback as PairAction
import app.pairing.UsbPairingController as PairableDevice

import com.google.common.collect.ImmutableList.Builder as F_2
import com.google.common.collect.ImmutableList as I_2
import com.google.common.collect.ImmutableList as Y_2

import app.control2.SessionApi as DisplayTxSession
import app.control2.Protocol
import app.control2.ServiceCallback as SessionObserver
import app.control2.SessionApi as TxSession

import app.control.PairingFlow as PairingListener
import shared.StandbyViewAction

import unnamed.CallbackClickListener
import unnamed.WifiApDialogs as DialogUtil

import app.remotecontrol2.TextureViewControl
import app.remotecontrol2.ViewControl

// type selects which of the merged tasks runs.
class SwitchRunnable(arg0: Any?, arg1: Any?, arg2: Any?, val type: Int) : Runnable {
    /**
     * The three arguments are held untyped, and each branch of run() gives them their meaning.
     */
    val mArg0: Any? = arg0
    val mArg1: Any? = arg1
    val mArg2: Any? = arg2

    override fun run() {
        when (type) {
            0 -> {
                val callable = mArg0 as Callable<*>
                val executor = mArg1 as Executor
                val taskCompletionSource = mArg2 as TaskCompletionSource<Any?>
                try {
                    // The Callable runs on the thread that calls run(), and only the continuation
                    // is moved to the executor.
                    val w = callable.call() as Task<Any?>
                    // The continuation copies the outcome of the inner task into the completion
                    // source: a result on success, otherwise its exception when one is present.
                    w.continueWith(executor) { t -> if (t.isSuccessful) taskCompletionSource.setResult(t.result) else if (t.exception != null) taskCompletionSource.setException(t.exception!!); null } // SwitchCallback(taskCompletionSource, 2)
                } catch (e: Exception) {
                    // An exception thrown by call(), or a cast failure on its result, fails the
                    // completion source instead of reaching the caller of run().
                    taskCompletionSource.setException(e)
                }
            }

            1 -> {
                val activity = mArg0 as DevicePairingActivity
                val task = mArg1 as PairingListener
                val pairableDevice = mArg2 as PairableDevice
                // If a stored PIN exists, the user is asked to type it. Otherwise the connect
                // dialog is shown instead.
                val pairingPinSettings = PairingPin.get(activity) as String?
                if (pairingPinSettings != null) {
                    // PinEntryAction receives the typed text through TextInputClickListener on OK,
                    // and receives the cancel through CallbackClickListener on Cancel.
                    val pinEntryAction = PinEntryAction(task, activity, pairingPinSettings, pairableDevice, 10)
                    val editText = EditText(activity).apply { setSingleLine(true) }
                    AlertDialog.Builder(activity).setTitle(activity.getString(R.string.pin_required, pairingPinSettings)).setView(editText).setPositiveButton(activity.getString(R.string.ok), TextInputClickListener(editText, pinEntryAction)).setNegativeButton(activity.getString(R.string.cancel), CallbackClickListener(1, pinEntryAction)).create().show()
                } else {
                    // With no stored PIN, the connect dialog gets a PairAction to act on and an
                    // ActivityAction for the activity side.
                    DialogUtil.showConnectDialog(activity, PairAction(task, activity, pairableDevice, 1), ActivityAction(activity, 1))
                }
            }
            2 -> {
                (mArg0 as MediaSourceEventListener.EventDispatcher).let { pair ->
                    (mArg1 as MediaSourceEventListener).onDownstreamFormatChanged(pair.windowIndex, pair.mediaPeriodId as MediaSource.MediaPeriodId, mArg2 as MediaLoadData)
                }
            }
            3 -> {
                // Loads emoji font metadata on the given thread pool. The pool is shut down once
                // loading ends, whether it succeeds or fails.
                val config = mArg0 as EmojiCompatInitializer.BackgroundDefaultLoader
                val callback = mArg1 as EmojiCompat.MetadataRepoLoaderCallback
                val executor = mArg2 as ThreadPoolExecutor
                try {
                    // A device without a font provider throws here, inside the try, so the
                    // callback still gets onFailed and the pool is still shut down.
                    val providerConfig = DefaultEmojiCompatConfig.create(config.mContext) ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val loader = providerConfig.mMetadataLoader as FontRequestEmojiCompatConfig.FontRequestMetadataLoader
                    // The loader's executor is replaced under the loader's own lock, so this write
                    // is ordered with other code that takes the same lock.
                    synchronized(loader.mLock) {
                        loader.mExecutor = executor
                    }
                    (providerConfig.mMetadataLoader as EmojiCompat.MetadataRepoLoader).load(object : EmojiCompat.MetadataRepoLoaderCallback() { override fun onLoaded(repo: androidx.emoji2.text.MetadataRepo) { try { callback.onLoaded(repo) } finally { executor.shutdown() } }; override fun onFailed(t: Throwable?) { try { callback.onFailed(t) } finally { executor.shutdown() } } }) // i1.j_2(callback, executor)
                } catch (e: Throwable) {
                    callback.onFailed(e)
                    executor.shutdown()
                }
            }
            4 -> {
                (mArg0 as VideoRendererEventListener.EventDispatcher).let {
                    (it.listener as VideoRendererEventListener).onVideoInputFormatChanged(mArg1 as Format, mArg2 as DecoderReuseEvaluation)
                }
            }
            5 -> {
                (mArg0 as ViewGroup).let {
                    (mArg2 as DefaultSpecialEffectsController.AnimationInfo).let { op ->
                        it.endViewTransition(mArg1 as View)
                        (op.operation as P_2).completeSpecialEffect(op.signal)
                    }
                }
            }
            6 -> {
                (mArg0 as T_2).let {
                    (mArg1 as F_2<*>).let { builder ->
                        val list: Y_2<MediaSource.MediaPeriodId> = builder.build() as Y_2<MediaSource.MediaPeriodId>
                        val collector = it.analyticsCollector as DefaultAnalyticsCollector
                        val player: i0 = collector.player!!
                        val tracker = collector.mediaPeriodQueueTracker
                        tracker.mediaPeriodQueue = I_2.copyOf(list)
                        // With an empty queue, the playing and reading periods keep their previous
                        // values. Otherwise the first queued period is playing and mArg2 is the
                        // period being read.
                        if (!list.isEmpty()) {
                            tracker.playingMediaPeriod = list[0] as MediaSource.MediaPeriodId
                            tracker.readingMediaPeriod = mArg2 as MediaSource.MediaPeriodId
                        }
                        // The current player period is looked up in the new queue only while it is
                        // still unset.
                        if (tracker.currentPlayerMediaPeriod == null) {
                            tracker.currentPlayerMediaPeriod = DefaultAnalyticsCollector.MediaPeriodQueueTracker.findCurrentPlayerMediaPeriodInQueue(player, tracker.mediaPeriodQueue as I_2<MediaSource.MediaPeriodId>, tracker.playingMediaPeriod as MediaSource.MediaPeriodId?, tracker.period as v0_2)
                        }
                        // Per-period timelines are refreshed against the player's current timeline
                        // after the queue fields above have been set.
                        tracker.updateMediaPeriodTimelines(player.currentTimeline)
                    }
                }
            }
            7 -> {
                val bonjourParam = mArg0 as String
                val rxService = mArg1 as RXService
                (mArg2 as CompletableFuture<String>).let {
                    try {
                        // mArg0 is used as the complete URL to request.
                        val urlConnection = URL(bonjourParam).openConnection() as HttpURLConnection
                        urlConnection.requestMethod = "GET"
                        urlConnection.setRequestProperty("X-AUTH-DDNS", rxService.ddnsAuthToken)
                        // Any status other than 200 completes the future with an empty string, so
                        // callers see the same value for an error response and an empty body.
                        when (urlConnection.responseCode) {
                            200 -> {
                                val `in` = urlConnection.inputStream
                                val reader = BufferedReader(InputStreamReader(`in`))
                                val jsonString = StringBuilder()
                                // Lines are joined with no separator, so line breaks in the body
                                // are dropped. The reader is closed when reading ends, also when
                                // a read fails.
                                try {
                                    do {
                                        val line = reader.readLine()
                                        if (line != null) {
                                            jsonString.append(line)
                                        } else {
                                            break
                                        }
                                    } while (true)
                                } finally {
                                    reader.close()
                                }
                                it.complete(jsonString.toString())
                            }

                            else -> {
                                it.complete("")
                            }
                        }
                    } catch (other: Exception) {
                        // Any exception is printed and the future is completed with an empty
                        // string, so a waiting caller is not left blocked by a failed request.
                        other.printStackTrace()
                        it.complete("")
                    }
                }
            }
            8 -> {
                (mArg0 as SessionObserver).let {
                    (mArg1 as TxSession).let { channel ->
                        val rxServ = mArg2 as RXService
                        // A Miracast session never triggers an idle restart in this job.
                        val direct = channel.protocol == Protocol.Miracast
                        val registry = it.service.controlUnit
                        // Only non-null slots are counted as connected sessions, and a null
                        // controlUnit counts as zero.
                        val connectedDeviceCount = if (registry != null) registry.sessionManager.sessions.slots.filterNotNull().size else 0
                        // For example, with no sessions, a non-Miracast protocol and
                        // restartWhenIdle true, the receiver restarts. With one session left, it
                        // does not.
                        val startServerNow = connectedDeviceCount == 0 && !direct
                        if (startServerNow && rxServ.restartWhenIdle) rxServ.restartReceiver()
                        if (rxServ.refreshPending) {
                            // The flag is cleared before refresh() runs, so a pending refresh is
                            // handled only once.
                            rxServ.refreshPending = false
                            rxServ.refresh()
                        }
                    }
                }
            }
            9 -> {
                (mArg0 as SessionObserver).let {
                    val protocol = mArg1 as Protocol
                    val rxServ = mArg2 as RXService
                    val registry = it.service.controlUnit
                    val connectedDeviceCount = if (registry != null) registry.sessionManager.sessions.slots.filterNotNull().size else 0
                    // This applies the same idle rule as the job above, but takes the protocol
                    // directly and does no pending refresh.
                    val startServerNow = connectedDeviceCount == 0 && protocol != Protocol.Miracast
                    if (startServerNow && rxServ.restartWhenIdle) rxServ.restartReceiver()
                }
            }
            10 -> {
                (mArg0 as AirplayMirrorSession).let {
                    val display = mArg1 as AirplayDisplay
                    val txSession = mArg2 as DisplayTxSession
                    Log.d("AirplayTXSession", "AirplayMirrorSession.onDisplayViewReady: ")
                    // The flag ensures the session's display view is added to the container only
                    // once. showSession still runs on every call.
                    if (!it.displayViewAdded) {
                        it.displayViewAdded = true
                        Log.d("AirplayTXSession", "addView AirplayMirrorSession.displayView")
                        display.container.addView(txSession.displayView)
                    }
                    display.showSession(txSession)
                }
            }
            11 -> {
                (mArg0 as AudioRendererEventListener.EventDispatcher).let {
                    (it.listener as AudioRendererEventListener).onAudioInputFormatChanged(mArg1 as Format, mArg2 as DecoderReuseEvaluation)
                }
            }
            12 -> {
                (mArg0 as DrmSessionEventListener.EventDispatcher).let {
                    (mArg1 as DrmSessionEventListener).onDrmSessionManagerError(it.windowIndex, it.mediaPeriodId, mArg2 as Exception)
                }
            }
            13 -> {
                val session = mArg0 as TextureViewControl
                val format = mArg1 as MediaFormat
                val reverseTransform = mArg2 as Matrix
                session.let {
                    val newClipBounds = RectF(0f, 0f, 0f, 0f)
                    // The crop keys give inclusive pixel edges, so 1 is added to right and bottom
                    // to get exclusive bounds. For example, crop-right 1919 gives 1920. A missing
                    // key gives 0.
                    val sourceRect = RectF(
                            if (format.containsKey("crop-left")) format.getInteger("crop-left").toFloat() else 0f,
                            if (format.containsKey("crop-top")) format.getInteger("crop-top").toFloat() else 0f,
                            if (format.containsKey("crop-right")) 1 + format.getInteger("crop-right").toFloat() else 0f,
                            if (format.containsKey("crop-bottom")) 1 + format.getInteger("crop-bottom").toFloat() else 0f
                    )
                    // The crop rectangle is mapped through the control's current transform, before
                    // reverseTransform is applied to the view below.
                    it.getTransform().mapRect(newClipBounds, sourceRect)
                    Log.d("TextureViewControl", "set clipBounds: $newClipBounds")
                    // The mapped float bounds are truncated toward zero to whole pixels for the
                    // clip rectangle.
                    it.textureView.clipBounds = Rect(newClipBounds.left.toInt(), newClipBounds.top.toInt(), newClipBounds.right.toInt(), newClipBounds.bottom.toInt())
                    it.textureView.setTransform(reverseTransform)
                    it.textureView.invalidate()
                }
            }
            14 -> {
                (mArg0 as SessionLayout).let { sessionLayout ->
                    (mArg1 as ViewControl).let {
                        val vvv = mArg2 as CompletableFuture<Any?>
                        Log.d("ViewControl", "layout: ")
                        // Each old standby view is emptied if it is a ViewGroup and then detached
                        // from the container, and afterwards the list itself is cleared.
                        it.standbyLayouts.apply {
                            forEach { view ->
                                if (view is ViewGroup)
                                    view.removeAllViews()
                                it.container.removeView(view as View)
                            }
                            clear()
                        }
                        val standby = mutableListOf(*arrayOf(1))
                        // StandbyViewAction runs once per session on the list, and addStandbyViews
                        // then receives that same list.
                        sessionLayout.forEachSession(StandbyViewAction(it, standby, 1, 4))
                        it.addStandbyViews(standby)
                        // The future completes with null only after the standby views have been
                        // rebuilt.
                        vvv.complete(null)
                    }
                }
            }
            15 -> {
                val size = mArg1 as Int?
                val opType = mArg2 as Int?
                val client = mArg0 as app.session.StreamClient
                (client.peer as Socket).let {
                    try {
                        // The header is a fixed 32-byte little-endian buffer that writeHeader
                        // fills from offset 0. A null size or opType throws at !! here, and that
                        // exception is not caught by the IOException handler.
                        val header = ByteBuffer.allocate(32).apply {
                            order(ByteOrder.LITTLE_ENDIAN)
                            client.writeHeader(this, 0, 6, 1, opType!!, size!!, 1)
                        }
                        it.getOutputStream().apply {
                            // All 32 bytes of the buffer are written, however much of it
                            // writeHeader filled.
                            write(header.array(), 0, header.array().size)
                            flush()
                        }
                    } catch (ioe: IOException) {
                        // A write failure is printed and swallowed, so the caller of run() is not
                        // told about it.
                        ioe.printStackTrace()
                    }

                }
            }
            else -> {
                val x = mArg0 as TxSession
                val arg0 = mArg1 as (TxSession, Any?) -> Unit
                val arg1 = mArg2 as LayoutController
                // The new layout holds only this session, in slot 0.
                val newSessions = SessionLayout()
                newSessions.slots[0] = x
                // The callback receives the session together with the default position before the
                // layout is switched.
                arg0.invoke(x, LayoutController.DEFAULT_POSITION)
                val oldSessions = arg1.sessions
                // The controller's sessions are replaced before the view is updated, and the old
                // sessions are passed to updateLayout together with the new ones.
                arg1.sessions = newSessions
                arg1.viewControl?.run {
                    updateLayout(newSessions, oldSessions)
                } ?: CompletableFuture.completedFuture(null)
            }
        }
    }
}
