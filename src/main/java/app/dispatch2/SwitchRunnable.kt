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

import layout.LayoutController
import layout.SessionLayout

import app.dialog.P_2

import app.airplay.AirplayMirrorSession

import o3.T_2
import o3.i0
import o3.v0_2

import pairing.ActivityAction
import pairing.PairAction
import pairing.PairableDevice

import r5.F_2
import r5.I_2
import r5.Y_2

import session.DisplayTxSession
import app.control2.Protocol
import session.SessionObserver
import session.TxSession

import shared.PairingListener
import shared.StandbyViewAction

import unnamed.CallbackClickListener
import unnamed.DialogUtil

import app.remotecontrol2.TextureViewControl
import app.remotecontrol2.ViewControl

// type selects which of the merged tasks runs.
class SwitchRunnable(arg0: Any?, arg1: Any?, arg2: Any?, val type: Int) : Runnable {
    val mArg0: Any? = arg0
    val mArg1: Any? = arg1
    val mArg2: Any? = arg2

    override fun run() {
        // Each branch casts the three arguments to its own types, so a type value paired with the
        // wrong arguments throws ClassCastException.
        when (type) {
            0 -> {
                val callable = mArg0 as Callable<*>
                val executor = mArg1 as Executor
                val taskCompletionSource = mArg2 as V4.h_2
                try {
                    // An exception from call or from w.a goes to the completion source through g
                    // instead of escaping run.
                    val w = callable.call() as V4.o_2
                    w.a(executor, SwitchCallback(taskCompletionSource, 2))
                } catch (e: Exception) {
                    taskCompletionSource.a.g(e)
                }
            }

            1 -> {
                val activity = mArg0 as DevicePairingActivity
                val task = mArg1 as PairingListener
                val pairableDevice = mArg2 as PairableDevice
                // A configured PIN string leads to the PIN dialog. With none, the plain pairing
                // prompt is shown instead.
                val pairingPinSettings = K1.a_2.r(activity).a as String?
                if (pairingPinSettings != null) {
                    val pinEntryAction = PinEntryAction(task, activity, pairingPinSettings, pairableDevice, 10)
                    val editText = EditText(activity).apply { setSingleLine(true) }
                    AlertDialog.Builder(activity).setTitle(activity.getString(R.string.pin_required, pairingPinSettings)).setView(editText).setPositiveButton(activity.getString(R.string.ok), TextInputClickListener(editText, pinEntryAction)).setNegativeButton(activity.getString(R.string.cancel), CallbackClickListener(1, pinEntryAction)).create().show()
                } else {
                    DialogUtil.showPrompt(activity, PairAction(task, activity, pairableDevice, 1), ActivityAction(activity, 1))
                }
            }
            2 -> {
                (mArg0 as Q3.C_2).let { pair ->
                    (mArg1 as Q3.D_2).q(pair.b, pair.c as Q3.w_2, mArg2 as Q3.s_2)
                }
            }
            3 -> {
                val config = mArg0 as C4.b_2
                val callback = mArg1 as G7.d_2
                val executor = mArg2 as ThreadPoolExecutor
                try {
                    // A missing provider config throws here. The catch reports it to the callback
                    // and shuts the executor down.
                    val providerConfig = E4.g_2.i(config.a) ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val loader = providerConfig.b as i1.n_2
                    // loader.f is written while holding loader.d's lock.
                    synchronized(loader.d) {
                        loader.f = executor
                    }
                    (providerConfig.b as i1.g_2).a(i1.j_2(callback, executor))
                } catch (e: Throwable) {
                    callback.t(e)
                    executor.shutdown()
                }
            }
            4 -> {
                (mArg0 as g0.i).let {
                    (it.c as j4.p_2).I(mArg1 as Format, mArg2 as r3.f_2)
                }
            }
            5 -> {
                (mArg0 as ViewGroup).let {
                    (mArg2 as m1.d_2).let { op ->
                        it.endViewTransition(mArg1 as View)
                        (op.c.a as P_2).c(op)
                    }
                }
            }
            6 -> {
                (mArg0 as T_2).let {
                    (mArg1 as F_2).let { builder ->
                        val list: Y_2 = builder.d()
                        val collector = it.c
                        val player: i0 = collector.f
                        val tracker = collector.c
                        tracker.b = I_2.u(list)
                        // e and f are replaced only for a non-empty list. Otherwise they keep
                        // their earlier values.
                        if (!list.isEmpty()) {
                            tracker.e = list[0] as Q3.w_2
                            tracker.f = mArg2 as Q3.w_2
                        }
                        // d is built only once, on the first pass where it is still null.
                        if (tracker.d == null) {
                            tracker.d = L5.b_2.s(player, tracker.b as I_2?, tracker.e as Q3.w_2?, tracker.a as v0_2?)
                        }
                        tracker.E(player.K())
                    }
                }
            }
            7 -> {
                val bonjourParam = mArg0 as String
                val rxService = mArg1 as RXService
                (mArg2 as CompletableFuture<String>).let {
                    try {
                        val urlConnection = URL(bonjourParam).openConnection() as HttpURLConnection
                        urlConnection.requestMethod = "GET"
                        urlConnection.setRequestProperty("X-AUTH-DDNS", rxService.ddnsAuthToken)
                        when (urlConnection.responseCode) {
                            200 -> {
                                val `in` = urlConnection.inputStream
                                val reader = BufferedReader(InputStreamReader(`in`))
                                val jsonString = StringBuilder()
                                // Lines are joined with no separator, so line breaks in the body
                                // are dropped. The reader is closed only after end of stream is
                                // reached.
                                do {
                                    val line = reader.readLine()
                                    if (line != null) {
                                        jsonString.append(line)
                                    } else {
                                        reader.close()
                                        break
                                    }
                                } while (true)
                                it.complete(jsonString.toString())
                            }

                            else -> {
                                // A non-200 response completes the future with an empty string
                                // rather than leaving it pending.
                                it.complete("")
                            }
                        }
                    } catch (other: Exception) {
                        other.printStackTrace()
                    }
                }
            }
            8 -> {
                (mArg0 as SessionObserver).let {
                    (mArg1 as TxSession).let { channel ->
                        val rxServ = mArg2 as RXService
                        val direct = channel.protocol == Protocol.Miracast
                        val registry = it.host.registry
                        val connectedDeviceCount = if (registry != null) N6.k_2.K(registry.state.sessions.items).size else 0
                        // A null registry counts as zero sessions. The receiver restarts only when
                        // no session remains, the session is not Miracast, and restartWhenIdle is
                        // set.
                        val startServerNow = connectedDeviceCount == 0 && !direct
                        if (startServerNow && rxServ.restartWhenIdle) rxServ.restartReceiver()
                        if (rxServ.refreshPending) {
                            // The flag is cleared before refresh, so a refresh that sets it again
                            // is kept for the next pass.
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
                    val registry = it.host.registry
                    val connectedDeviceCount = if (registry != null) N6.k_2.K(registry.state.sessions.items).size else 0
                    // Same idle check as type 8, but it uses the protocol passed in and runs no
                    // pending refresh.
                    val startServerNow = connectedDeviceCount == 0 && protocol != Protocol.Miracast
                    if (startServerNow && rxServ.restartWhenIdle) rxServ.restartReceiver()
                }
            }
            10 -> {
                (mArg0 as AirplayMirrorSession).let {
                    val display = mArg1 as AirplayDisplay
                    val txSession = mArg2 as DisplayTxSession
                    Log.d("AirplayTXSession", "AirplayMirrorSession.onDisplayViewReady: ")
                    // The flag stops the same display view from being added twice. showSession
                    // still runs on every call.
                    if (!it.displayViewAdded) {
                        it.displayViewAdded = true
                        Log.d("AirplayTXSession", "addView AirplayMirrorSession.displayView")
                        display.container.addView(txSession.displayView)
                    }
                    display.showSession(txSession)
                }
            }
            11 -> {
                (mArg0 as g0.i).let {
                    (it.c as q3.i).E(mArg1 as Format, mArg2 as r3.f_2)
                }
            }
            12 -> {
                (mArg0 as t3.h_2).let {
                    (mArg1 as t3.i).W(it.a, it.b, mArg2 as Exception)
                }
            }
            13 -> {
                val session = mArg0 as TextureViewControl
                val format = mArg1 as MediaFormat
                val reverseTransform = mArg2 as Matrix
                session.let {
                    val newClipBounds = RectF(0f, 0f, 0f, 0f)
                    // crop-right and crop-bottom are inclusive, so 1 is added to get the exclusive
                    // edge. For example, crop-left 0 and crop-right 1919 give a width of 1920. A
                    // missing key counts as 0.
                    val sourceRect = RectF(
                            if (format.containsKey("crop-left")) format.getInteger("crop-left").toFloat() else 0f,
                            if (format.containsKey("crop-top")) format.getInteger("crop-top").toFloat() else 0f,
                            if (format.containsKey("crop-right")) 1 + format.getInteger("crop-right").toFloat() else 0f,
                            if (format.containsKey("crop-bottom")) 1 + format.getInteger("crop-bottom").toFloat() else 0f
                    )
                    // The crop is mapped through the view's current transform, before
                    // reverseTransform replaces it. The Rect below truncates each edge toward
                    // zero.
                    it.getTransform().mapRect(newClipBounds, sourceRect)
                    Log.d("TextureViewControl", "set clipBounds: $newClipBounds")
                    it.textureView.clipBounds = Rect(newClipBounds.left.toInt(), newClipBounds.top.toInt(), newClipBounds.right.toInt(), newClipBounds.bottom.toInt())
                    it.textureView.setTransform(reverseTransform)
                    it.textureView.invalidate()
                }
            }
            14 -> {
                (mArg0 as SessionLayout).let { sessionLayout ->
                    (mArg1 as ViewControl).let {
                        val vvv = mArg2 as J6.t_2
                        Log.d("ViewControl", "layout: ")
                        it.standbyLayouts.apply {
                            // ViewGroups are emptied before they leave the container. The list is
                            // then cleared, so these views are not removed again on the next
                            // layout.
                            forEach { view ->
                                if (view is ViewGroup)
                                    view.removeAllViews()
                                it.container.removeView(view)
                            }
                            clear()
                        }
                        // Standby views are rebuilt from every session in the new layout.
                        val standby = N6.m_2.G(arrayOf(1))
                        sessionLayout.forEachSession(StandbyViewAction(it, standby, 1, 4))
                        it.addStandbyViews(standby)
                        vvv.d(null)
                    }
                }
            }
            15 -> {
                val size = mArg1 as Int?
                val opType = mArg2 as Int?
                val client = mArg0 as i4.q_2
                (client.c as Socket).let {
                    try {
                        // The header is always 32 bytes in little-endian order. The whole array is
                        // written whatever length d fills.
                        val header = ByteBuffer.allocate(32).apply {
                            order(ByteOrder.LITTLE_ENDIAN)
                            client.d(this, 0, 6, 1, opType, size, 1)
                        }
                        it.getOutputStream().apply {
                            write(header.array(), 0, header.array().size)
                            flush()
                        }
                    } catch (ioe: IOException) {
                        ioe.printStackTrace()
                    }

                }
            }
            else -> {
                val x = mArg0 as TxSession
                val arg0 = mArg1 as (TxSession, Any?) -> Unit
                val arg1 = mArg2 as LayoutController
                val newSessions = SessionLayout()
                // The new layout holds only x, in slot 0. The old layout is passed to
                // updateLayout, and without a viewControl no view update happens.
                newSessions.slots[0] = x
                arg0.invoke(x, LayoutController.DEFAULT_POSITION)
                val oldSessions = arg1.sessions
                arg1.sessions = newSessions
                arg1.viewControl?.run {
                    updateLayout(newSessions, oldSessions)
                } ?: J6.t_2.c
            }
        }
    }
}
