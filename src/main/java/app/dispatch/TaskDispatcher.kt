/*
 * Packs many small, unrelated jobs into one Runnable: the constructor fixes a target, an argument
 * and an opcode, and run() casts target and argument to the types that opcode needs before doing
 * the job. The opcodes handle provider hand-off, thread setup, task completion, startup
 * scheduling, countdown gating, a network display server, transport flushing, media and player
 * state updates, receiver callbacks and view updates. Opcodes 0 to 28 each have their own branch,
 * and every other value goes to the receiver audio-sink branch. If the pair passed in does not
 * match the opcode, the cast throws ClassCastException. Some branches take the target's lock, and
 * opcodes 6 and 26 block the calling thread until a socket closes or the thread is interrupted.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dispatch

import android.app.job.JobParameters
import android.content.Context
import android.database.SQLException
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Typeface
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Looper
import android.os.Process
import android.os.StrictMode
import android.util.Log
import android.util.LongSparseArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.teltetix.mirrorbros.R
import com.teltetix.mirrorbros.RXService
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.TransportImpl
import com.google.android.datatransport.runtime.TransportRuntime
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlayerMessage
import com.google.android.exoplayer2.extractor.SeekMap
import com.google.android.exoplayer2.source.ProgressiveMediaPeriod

import java.io.IOException
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.SocketAddress
import java.net.SocketException
import java.util.Arrays
import java.util.Random
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch

import app.airplay.AirplayMirrorSession
import app.airplay.AirplayVideoSession
import app.airplay.MirrorSessionOptions
import app.audio.AudioSink
import com.google.android.exoplayer2.util.NetworkTypeObserver.Listener as IntCallback
import app.control2.ControlUnit
import app.control2.QrCodePairingDialog
import app.control2.SessionApi
import app.debug.ServiceDebugInfo
import app.dialog.WifiDisplayTask
import androidx.activity.OnBackPressedDispatcher as EventDispatcher
import androidx.activity.ComponentActivity as EventHub
import androidx.lifecycle.LifecycleEventObserver as EventRelay
import app.guard.Guard
import app.layout2.SessionList
import app.loader.UriLoader
import app.manager.AirplayManager
import app.parcel.ProgressUpdater
import com.google.android.exoplayer2.ExoPlayerImpl as InternalPlayer
import com.google.android.exoplayer2.ExoPlayerImplInternal.PlaybackInfoUpdate as PlaybackUpdate
import com.google.android.exoplayer2.PlaylistTimeline as WindowTimeline
import app.receiver.ReceiverCallbacks
import app.receiver.ReceiverContext
import app.receiver.ReceiverEvent
import app.remotecontrol2.ViewControl
import app.controlview.ControlViewHolder
import androidx.lifecycle.Lifecycle
import com.google.firebase.inject.Provider as SenderProvider
import com.google.android.exoplayer2.util.Util as AudioUtil
import app.session.StreamClient
import androidx.profileinstaller.ProfileInstallerInitializer.Handler28Impl as HandlerFactory
import androidx.profileinstaller.ProfileInstallerInitializer as StartupTask
import androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat as ViewStateHolder
import androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat.ViewTranslationHelperMethodsS as ViewStateUtil
import app.session.SessionTable
import com.google.android.gms.tasks.TaskCompletionSource as MessageTask
import text.TextFormat
import com.google.firebase.components.OptionalProvider as Owner
import com.google.firebase.concurrent.CustomThreadFactory as ThreadConfig
import com.google.firebase.crashlytics.internal.send.ReportQueue as TransportHolder
import androidx.core.content.res.ResourcesCompat.FontCallback as ActionTarget
import com.google.firebase.components.LazySet as SenderQueue
import app.wifi.WifiDisplayCallback
import app.wifi.WifiDisplayServer
import com.google.android.exoplayer2.util.Assertions as a_2
import org.json.JSONObject
import runtime.tasks.TaskCounter

/**
 * Runs one small task on [target] with [argument]; [opcode] selects which task.
 */
class TaskDispatcher(@JvmField val target: Any?, @JvmField val argument: Any?, @JvmField val opcode: Int) : Runnable {
    /**
     * Runs exactly one branch per call, picked by opcode. The instance holds no state between
     * calls, so each run repeats the same job with the same target and argument.
     */
    override fun run() {
        when (opcode) {
            0 -> {
                val owner = target as Owner<Any?>
                val provider = argument as SenderProvider<Any?>
                // Allows only one provide: the delegate must still be the empty placeholder, or
                // this throws before any state changes.
                if (owner.delegate !== Owner.EMPTY_PROVIDER) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // Under the owner's lock, takes the pending handler, clears it and installs the
                // provider, so another thread never sees the new delegate alongside the old
                // handler.
                val pendingCallback = synchronized(owner) {
                    val callback = owner.handler
                    owner.handler = null
                    owner.delegate = provider
                    callback
                }
                // Calls the handler outside the lock, so it can reach back into the owner without
                // holding its monitor. A null handler fails here with NullPointerException.
                pendingCallback!!.handle(provider)
            }

            1 -> {
                val queue = target as SenderQueue<Any?>
                val provider = argument as SenderProvider<Any?>
                // If the real set does not exist yet, the provider is kept in the pending list so
                // it can be resolved later. Otherwise it is resolved now with get() and its value
                // goes straight into the set. The queue lock stops a provider from landing in both
                // places or in neither.
                synchronized(queue) {
                    if (queue.actualSet == null) {
                        queue.providers.add(provider)
                    } else {
                        queue.actualSet!!.add(provider.get())
                    }
                }
            }

            2 -> {
                val config = target as ThreadConfig
                // Sets priority and StrictMode policy on the thread that is running this code, so
                // this has to execute on the worker thread it configures, before the wrapped
                // runnable starts.
                Process.setThreadPriority(config.priority)
                val policy = config.policy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                (argument as Runnable).run()
            }

            3 -> {
                val callable = target as Callable<*>
                val task = argument as MessageTask<Any?>
                // Ends the task with either the callable's result or the Exception it threw.
                // Errors that are not Exceptions pass through and leave the task incomplete.
                try {
                    val result = callable.call()
                    task.setResult(result)
                } catch (failure: Exception) {
                    task.setException(failure)
                }
            }

            4 -> {
                val mainThreadHandler =
                    HandlerFactory.createAsync(Looper.getMainLooper())
                // Math.max(1000, 1) is 1000, so the random extra delay is 0 to 999 ms. The
                // background write therefore runs on the main looper 5000 to 5999 ms after this
                // call, and the handler call itself returns at once.
                val randomDelay = Random().nextInt(
                    Math.max(
                        1000,
                        1
                    )
                )
                mainThreadHandler.postDelayed(
                    Runnable { StartupTask.writeInBackground(
                        argument as Context
                    ) }, (5000 + randomDelay).toLong()
                )
            }

            5 -> {
                val counter = target as TaskCounter
                val internalTask = argument as Runnable
                // Every call uses up one count under the counter's lock. If the counter is
                // stopped, nothing changes. For example, with remaining = 3 the first two calls
                // return early and the third call starts the counter and runs the task.
                synchronized(counter.lock) {
                    if (counter.stopped) {
                        return
                    }
                    counter.remaining--
                    if (counter.remaining > 0) {
                        return
                    }
                    // Any further call after the count reaches zero drives it negative, and it is
                    // then recorded as a failure instead of running the task again. Re-entering
                    // the same lock here is allowed because Kotlin monitors are reentrant.
                    if (counter.remaining != 0L) {
                        val failure = IllegalStateException()
                        synchronized(counter.lock) {
                            counter.failure = failure
                        }
                        return
                    }
                    // The task runs while the counter lock is held. An IllegalStateException is
                    // stored as it is, and any other Exception is wrapped in one first, so failure
                    // always holds an IllegalStateException.
                    counter.begin()
                    try {
                        internalTask.run()
                    } catch (error: IllegalStateException) {
                        synchronized(counter.lock) {
                            counter.failure = error
                        }
                    } catch (error: Exception) {
                        val failure = IllegalStateException(error)
                        synchronized(counter.lock) {
                            counter.failure = failure
                        }
                    }
                }
            }

            6 -> {
                val service = target as WifiDisplayServer
                // Creates the manager only on the first run. Later runs reuse it and keep its
                // device name and callback.
                if (service.manager == null) {
                    val deviceName = service.config.name as String
                    val wifiDisplayManager = AirplayManager(7)
                    wifiDisplayManager.running = false
                    wifiDisplayManager.deviceName = deviceName
                    service.manager = wifiDisplayManager
                    wifiDisplayManager.callback = WifiDisplayCallback(service, 1)
                }
                val manager = service.manager
                manager!!.running = false
                // The session starts at 800x480, and a non-null Point argument replaces that size.
                val wifiDisplaySession = SessionTable(28, false)
                wifiDisplaySession.displaySize = Point(800, 480)
                wifiDisplaySession.deviceName = TextFormat.concat(
                    StringBuilder("2:9487:yellowDuck:"), manager.deviceName as String, ":"
                )
                manager.session = wifiDisplaySession
                val baseResolution = argument as Point?
                if (baseResolution != null) {
                    wifiDisplaySession.displaySize = baseResolution
                }
                try {
                    // The UDP socket is created unbound so that reuseAddress and broadcast can be
                    // set before binding to port 2425. If binding fails, the stack trace is
                    // printed and setup continues without a bound socket.
                    val socket = DatagramSocket(null as SocketAddress?)
                    wifiDisplaySession.socket = socket
                    socket.reuseAddress = true
                    socket.broadcast = true
                    socket.bind(InetSocketAddress(2425))
                } catch (exception: SocketException) {
                    exception.printStackTrace()
                }
                val udpTask = WifiDisplayTask(4, wifiDisplaySession)
                // The UDP listener runs on its own named thread, so it keeps going while this
                // thread blocks in the TCP loop below.
                val serverThread = Thread(udpTask, "WifiDisplay UDP Server")
                wifiDisplaySession.thread = serverThread
                serverThread.start()
                try {
                    // Accepts clients on TCP port 2425 one after another until the server socket
                    // is closed. This call does not return while the server runs, so the
                    // dispatcher needs a thread it can hold.
                    manager.serverSocket = ServerSocket(2425)
                    while (true) {
                        val sock = manager.serverSocket as ServerSocket
                        if (sock.isClosed) {
                            break
                        }
                        manager.waitForClient()
                    }
                } catch (e: IOException) {
                    Log.e("WifiDisplayServer", "start: failed", e)
                }
            }

            7 -> {
                val helperImpl = target as TransportHolder
                try {
                    val transport = helperImpl.transport
                    val dispatchInfo = Priority.HIGHEST
                    // Only a TransportImpl carries a transport context. Its context is re-tagged
                    // HIGHEST and uploaded straight away with attempt count 1, and any other
                    // transport is only logged.
                    if (transport is TransportImpl<*>) {
                        val event2 = transport.transportContext.withPriority(dispatchInfo)
                        val runtime = TransportRuntime.getInstance()
                        val scheduler = runtime.uploader
                        scheduler.logAndUpdateState(event2, 1)
                    } else {
                        val prefix = "TRuntime."
                        val suffix = "ForcedSender"
                        val logTag = prefix.plus(suffix)
                        // Level 5 is Log.WARN, so the warning is written only when that tag allows
                        // warnings.
                        if (Log.isLoggable(logTag, 5)) {
                            Log.w(logTag, "Expected instance of `TransportImpl`, got `$transport`.")
                        }
                    }
                } catch (e: SQLException) {
                    // Database errors are ignored; the latch is released regardless.
                }
                (argument as CountDownLatch).countDown()
            }

            // Forwards the font that was loaded to the callback target.
            8 -> (target as ActionTarget).onFontRetrieved(argument as Typeface)
            // Hands the translation responses, keyed by virtual view id, to the holder's
            // translation routine.
            9 -> ViewStateUtil.doTranslation(
                target as ViewStateHolder,
                argument as LongSparseArray<android.view.translation.ViewTranslationResponse>
            )

            10 -> {
                val chunkMediaPeriod = target as ProgressiveMediaPeriod
                val icyHeaders = chunkMediaPeriod.icyHeaders
                val mapInfo = argument as SeekMap
                // When ICY headers are present, the period ignores the extractor's seek map and
                // uses an unseekable map with unset duration. Without them the given map is used
                // as it is.
                chunkMediaPeriod.seekMap = if (icyHeaders == null)
                    mapInfo
                else SeekMap.Unseekable(
                    C.TIME_UNSET
                )
                chunkMediaPeriod.durationUs = mapInfo.getDurationUs()
                // A source counts as live only if its length is unknown and the map reports no
                // duration. For example, an endless stream with TIME_UNSET duration gets isLive
                // true and data type 7, and a finite file gets false and 1.
                val sourceUnknown =
                    !chunkMediaPeriod.isLengthKnown && mapInfo.getDurationUs() == C.TIME_UNSET
                chunkMediaPeriod.isLive = sourceUnknown
                chunkMediaPeriod.dataType =
                    if (sourceUnknown) 7 else 1
                // The listener hears about the new duration, seekability and liveness before
                // prepare is finished, so those values are set by the time preparation completes.
                chunkMediaPeriod.listener.onSourceInfoRefreshed(
                    chunkMediaPeriod.durationUs,
                    mapInfo.isSeekable(),
                    chunkMediaPeriod.isLive
                )
                // Finishing prepare is tried only once. Periods that are already prepared skip it.
                if (!chunkMediaPeriod.prepared) {
                    chunkMediaPeriod.maybeFinishPrepare()
                }
            }

            11 -> {
                val uriLoader = target as UriLoader
                uriLoader.released = false
                uriLoader.start(argument as Uri)
            }

            12 -> {
                val eventHub = target as EventHub
                val sourceDispatcher = argument as EventDispatcher?
                val count = EventHub.ACTIVITY_RESULT_TAG
                // The observer acts only on ON_CREATE, when the owner's back-invoked dispatcher is
                // available. A null argument causes a NullPointerException at that point, not when
                // this is registered.
                val relay =
                    EventRelay { owner, event -> if (event == Lifecycle.Event.ON_CREATE) sourceDispatcher!!.setOnBackInvokedDispatcher((owner as EventHub).onBackInvokedDispatcher) }
                eventHub.lifecycle.addObserver(relay)
            }

            13 -> {
                val action = argument as Runnable?
                val guardToRelease = target as Guard
                // The finally block releases the guard even if the action throws, and the
                // exception still reaches the caller. A null action throws inside the try and
                // still releases the guard.
                try {
                    action!!.run()
                } finally {
                    guardToRelease.release()
                }
            }

            14 -> {
                val streamClient = target as StreamClient
                // Reads state under the monitor of the client's extra object, so that object must
                // be non-null. The callback is then called outside the lock.
                val resolvedState = synchronized(streamClient.extra!!) {
                    streamClient.state
                }
                (argument as IntCallback).onNetworkTypeChanged(resolvedState)
            }

            15 -> {
                val schedulerService = target as JobInfoSchedulerService
                val jobToFinish = argument as JobParameters
                val schedulerValue = JobInfoSchedulerService::class.java
                // Reports the job as finished with wantsReschedule false, so the system does not
                // retry it.
                schedulerService.jobFinished(jobToFinish, false)
            }

            16 -> {
                val receiverContext = target as ReceiverContext
                val audioLock = AudioUtil.SDK_INT
                (receiverContext.callbacks as ReceiverCallbacks).onEvent(argument as ReceiverEvent)
            }

            17 -> {
                val context2 = target as ReceiverContext
                val audioLock2 = AudioUtil.SDK_INT
                (context2.callbacks as ReceiverCallbacks).onMessage(argument as String?)
            }

            18 -> {
                val context3 = target as ReceiverContext
                val audioLock3 = AudioUtil.SDK_INT
                (context3.callbacks as ReceiverCallbacks).onError(argument as IllegalStateException?)
            }

            19 -> {
                val player = target as InternalPlayer
                val playbackUpdate = argument as PlaybackUpdate
                // Each update confirms some pending operations. The new state is applied only when
                // none are left. For example, pending 3 minus acks 2 leaves 1, so this update only
                // stores its discontinuity and play-when-ready reasons for a later update.
                player.pendingOperationAcks -= playbackUpdate.operationAcks
                val remainingOps = player.pendingOperationAcks
                if (playbackUpdate.positionDiscontinuity) {
                    player.pendingDiscontinuityReason = playbackUpdate.discontinuityReason
                    player.pendingDiscontinuity = true
                }
                if (playbackUpdate.hasPlayWhenReadyChangeReason) {
                    player.pendingPlayWhenReadyChangeReason = playbackUpdate.playWhenReadyChangeReason
                }
                if (remainingOps == 0) {
                    val newTimeline = playbackUpdate.playbackInfo.timeline
                    // Going from a non-empty timeline to an empty one clears the masked window
                    // index and position, so no masked seek target from the old playlist survives.
                    if (!player.playbackInfo.timeline.isEmpty && newTimeline.isEmpty) {
                        player.maskingWindowIndex = -1
                        player.maskingWindowPositionMs = 0L
                    }
                    if (!newTimeline.isEmpty) {
                        val windows = Arrays.asList(
                            *(newTimeline as WindowTimeline)
                                .timelines
                        )
                        // The new playlist timeline must have exactly one child timeline per media
                        // source holder snapshot, and checkState throws otherwise. The snapshots
                        // are then updated by position.
                        a_2.checkState(windows.size == player.mediaSourceHolderSnapshots.size)
                        for (index in windows.indices) {
                            player.mediaSourceHolderSnapshots[index].timeline = windows[index]
                        }
                    }
                    val preservePosition: Long
                    var applyImmediately: Boolean
                    if (player.pendingDiscontinuity) {
                        // A pending discontinuity is ignored when the period is unchanged and the
                        // discontinuity starts at the current position, because nothing visible
                        // moved.
                        val unchanged =
                            playbackUpdate.playbackInfo.periodId == player.playbackInfo.periodId && playbackUpdate.playbackInfo.discontinuityStartPositionUs == player.playbackInfo.positionUs
                        applyImmediately = !unchanged
                        if (applyImmediately) {
                            // For content periods, the reported start is shifted by the period's
                            // offset inside its window. For example, a start of 2,000,000 us with
                            // an offset of 500,000 us gives 2,500,000 us. Ads and empty timelines
                            // keep the raw start.
                            preservePosition =
                                if (newTimeline.isEmpty || playbackUpdate.playbackInfo.periodId.isAd()) {
                                    playbackUpdate.playbackInfo.discontinuityStartPositionUs
                                } else {
                                    playbackUpdate.playbackInfo.discontinuityStartPositionUs + newTimeline.getPeriodByUid(
                                        playbackUpdate.playbackInfo.periodId.periodUid, player.period
                                    ).positionInWindowUs
                                }
                        } else {
                            preservePosition = C.TIME_UNSET
                        }
                    } else {
                        preservePosition = C.TIME_UNSET
                        applyImmediately = false
                    }
                    // The flag is cleared before updatePlaybackInfo, so listeners that react to
                    // this update do not see the old discontinuity again.
                    player.pendingDiscontinuity = false
                    player.updatePlaybackInfo(
                        playbackUpdate.playbackInfo,
                        1,
                        player.pendingPlayWhenReadyChangeReason,
                        applyImmediately,
                        player.pendingDiscontinuityReason,
                        preservePosition,
                        -1,
                        false
                    )
                }
            }

            20 -> {
                val message = argument as PlayerMessage
                try {
                    // Only takes the message's monitor; nothing is checked while holding it.
                    synchronized(message) {}
                    if (message.isCanceled) {
                        return
                    }
                    try {
                        // The message is marked processed in finally whether or not the target
                        // throws, so a thread waiting on it is released either way.
                        message.target.handleMessage(
                            message
                                .type,
                            message
                                .payload
                        )
                    } finally {
                        message.markAsProcessed(true)
                    }
                } catch (exception: ExoPlaybackException) {
                    com.google.android.exoplayer2.util.Log.e(
                        "ExoPlayerImplInternal",
                        "Unexpected error delivering message on external thread.",
                        exception
                    )
                    throw RuntimeException(exception)
                }
            }

            21 -> {
                val controlState = target as ControlUnit?
                val txSession = argument as SessionApi?
                controlState!!.onTXRequestPosition(txSession, 1, 1)
            }

            22 -> {
                val controlUnit = target as ControlUnit?
                val host = argument as SessionList?
                val activeAudioSinks = host!!.slots.filterNotNull().size
                controlUnit!!.updateMute(activeAudioSinks)
            }

            23 -> {
                val svcInfo: ServiceDebugInfo? = RXService.analyticsInitializer
                val viewControl = target as ViewControl
                val rxService = argument as RXService
                var viewIndex = 1
                // Goes through view-control indices 1 to 4 only, so index 0 is never updated, and
                // empty slots are skipped.
                while (viewIndex < 5) {
                    val item = viewControl.viewControls[viewIndex] as ControlViewHolder?
                    if (item != null) {
                        val appContext = rxService.applicationContext
                        val wifiManager =
                            appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                        val wifiInfo = wifiManager.getConnectionInfo()
                        val rootView = item.view
                        val txtViewSSID = rootView.findViewById<TextView?>(R.id.txt_viewssid)
                        val wm =
                            appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
                        if (wm != null && wm.getConnectionInfo().getIpAddress() != 0 && wifiInfo.ssid != "") {
                            txtViewSSID?.setText(wifiInfo.ssid)
                            txtViewSSID?.setVisibility(View.VISIBLE)
                            val ssidkey2 = rootView.findViewById<View?>(R.id.ssidkey2)
                            ssidkey2?.setVisibility(View.VISIBLE)
                        } else {
                            txtViewSSID?.setVisibility(View.GONE)
                            val ssidkey2 = rootView.findViewById<View?>(R.id.ssidkey2)
                            ssidkey2?.setVisibility(View.GONE)
                        }
                    }
                    ++viewIndex
                }
            }

            24 -> {
                val pairingDialog = target as QrCodePairingDialog?
                val pairingData = argument as JSONObject?
                val txtPairingCode =
                    pairingDialog!!.findViewById<TextView>(R.id.txt_pairing_code)!!
                // Shows the JSON "data" string as the pairing code. getString throws JSONException
                // if the key is missing.
                txtPairingCode.setText(pairingData!!.getString("data"))
            }

            // Sets the bitmap on the image view. A null bitmap clears the image, and a null view
            // throws.
            25 -> (target as ImageView?)!!.setImageBitmap(argument as Bitmap?)
            26 -> {
                val progressBar = argument as ProgressBar?
                val session = target as MirrorSessionOptions
                // Loops until the thread is interrupted. Once every second it posts the elapsed
                // and remaining time to the main handler, because the progress views can only be
                // changed on that thread.
                while (!Thread.currentThread().isInterrupted) {
                    try {
                        // Positions are divided by the track's sample rate, or by 44100 when there
                        // is no player or track. For example, a position of 441000 with start 0
                        // gives 10 elapsed seconds.
                        val sampleRate = session.audioPlayer?.audioTrack?.sampleRate ?: 44100
                        val currentPosition = session.positionUs
                        val elapsedTime = currentPosition - session.startUs
                        val elapsedSeconds = elapsedTime / sampleRate
                        val remainingSeconds = (session.durationUs - currentPosition) / sampleRate
                        val timeText = MirrorSessionOptions.formatTime(elapsedSeconds)
                        val remainingText = "-" + MirrorSessionOptions.formatTime(remainingSeconds)
                        session.mainHandler.post(
                            ProgressUpdater(
                                progressBar,
                                session,
                                timeText,
                                remainingText,
                                2
                            )
                        )
                        // Catching InterruptedException clears the thread's interrupt flag, so
                        // without this break the loop check would not see the interrupt and the
                        // loop would continue.
                        Thread.sleep(1000)
                    } catch (e: InterruptedException) {
                        break
                    }
                }
            }

            27 -> {
                val airplayMirrorSession = target as AirplayMirrorSession
                val airplayVideoSession = argument as AirplayVideoSession?
                val displayView = airplayVideoSession!!.displayView
                // The display view fills its parent and is centered in it. -1 is
                // RelativeLayout.TRUE for addRule.
                val layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
                displayView.setLayoutParams(layoutParams)
                android.util.Log.d("AirplayTXSession", "addView AirplayVideoSession.displayView")
                // The view is attached to the layout first, and then the session is handed over as
                // the pending session.
                airplayMirrorSession.displayLayout.addView(displayView)
                airplayMirrorSession.attachPendingSession(airplayVideoSession)
            }

            28 -> {
                android.util.Log.d(
                    "AirplayTXSession",
                    "removeView airplayMirrorSession.displayView "
                )
                // If the parent is not a ViewGroup, as? gives null and no view is removed. A null
                // child is passed to removeView unchanged.
                val receiver = target as ViewParent?
                val parent = receiver as? ViewGroup
                val childView = argument as View?
                parent?.removeView(childView)
            }

            else -> {
                // Handles every opcode without its own branch. The callbacks must be an AudioSink,
                // which gets the possibly null string argument.
                val receiverContext2 = target as ReceiverContext
                val audioLock4 = AudioUtil.SDK_INT
                (receiverContext2.callbacks as AudioSink).handle(argument as String?)
            }
        }
    }

}
