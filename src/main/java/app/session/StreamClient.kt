/*
 * Parses a framed little-endian socket stream and forwards its video frames, input events and
 * playback commands. Depending on the constructor, the same class also acts as a connectivity
 * notifier or as a Paint adapter. The four untyped fields change meaning with that role: target is
 * the Handler for posted work or the Paint, peer is the listener list or the socket, extra is the
 * lock or the receiver context, and state is the network type, the outgoing header counter or the
 * last blend mode. In the stream role, readLoop reads 32-byte headers, then reads or skips each
 * payload, and either posts work to the Handler through post2 or acts on the ControlUnit directly;
 * writeHeader produces the same header layout for outgoing packets. Nothing checks the role, so
 * each method's casts assume the matching constructor was used, or that peer and extra were
 * assigned before readLoop runs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.session

import androidx.compose.ui.graphics.WrapperVerificationHelperMethods as M_2
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import com.teltetix.mirrorbros.R
import com.google.android.exoplayer2.util.NetworkTypeObserver.Listener as StateListener
import app.dispatch2.SwitchRunnable
import app.receiver.ReceiverContext
import com.google.android.exoplayer2.util.NetworkTypeObserver
import android.content.BroadcastReceiver
import android.content.Intent
import app.remotecontrol2.ControlUnit
import app.remotecontrol2.ControlUnitCallbacks
import app.remotecontrol2.EventDispatchTask
import app.remotecontrol2.FrameDispatchTask
import app.remotecontrol2.SendHeaderTask
import app.remotecontrol2.WifiDisplaySessionView
import app.support.DeviceUtils
import cast.web.DispatchTask
import runtime.tasks.TaskRunnable

import android.content.Context
import android.content.IntentFilter
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.RelativeLayout

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.EOFException
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.round

class StreamClient {

    // Main-thread Handler, or the Paint being configured.
    @JvmField
    var target: Any? = null

    // Listener list, or the connected socket.
    @JvmField
    var peer: Any? = null

    // Lock object, or the display receiver.
    @JvmField
    var extra: Any? = null

    // Connectivity state, packet counter or blend mode.
    @JvmField
    var state: Int = 0

    companion object {
        @JvmField
        var instance: StreamClient? = null

        /**
         * Updates the state and notifies listeners only when the value actually changes, so
         * repeated broadcasts with the same network type produce no callbacks. The compare-and-set
         * runs under the lock, but the callbacks run after it is released, so a listener that
         * calls back into this class cannot deadlock on it.
         */
        @JvmStatic
        fun setState(client: StreamClient, state: Int) {
            // Only the Context constructor sets extra, so this throws for instances built any
            // other way.
            val lock = client.extra!!
            synchronized(lock) {
                if (client.state == state) return
                client.state = state
            }

            // The CopyOnWriteArrayList iterator walks a snapshot, so removing a cleared reference
            // while iterating neither throws nor skips entries. Listeners are held weakly, and any
            // reference found empty is dropped here.
            val listeners = client.peer as CopyOnWriteArrayList<*>
            val iterator = listeners.iterator()
            while (iterator.hasNext()) {
                val ref = iterator.next() as WeakReference<*>
                val callback = ref.get() as StateListener?
                if (callback != null) {
                    callback.onNetworkTypeChanged(state)
                } else {
                    listeners.remove(ref)
                }
            }
        }

    }

    /**
     * Paint role. State starts at 3 so setColorInt can skip a redundant setBlendMode call when
     * that same value is requested first.
     */
    constructor(paint: Paint) {
        this.target = paint
        this.state = 3
    }

    /**
     * Connectivity role. Each CONNECTIVITY_CHANGE broadcast reads the current type from
     * NetworkTypeObserver and passes it to setState, which filters out unchanged values.
     */
    constructor(context: Context) {
        this.target = Handler(Looper.getMainLooper())
        this.peer = CopyOnWriteArrayList<WeakReference<StateListener>>()
        this.extra = Any()
        this.state = 0
        val filter = IntentFilter()
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        // NetworkTypeObserver's own Receiver is private to it: this one reads the type through its public instance.
        context.registerReceiver(object : BroadcastReceiver() { override fun onReceive(c: Context, i: Intent) = setState(this@StreamClient, NetworkTypeObserver.getInstance(c).networkType) }, filter)
    }

    /**
     * Stream role. All fields start as null or 0; readLoop needs peer to hold a Socket, and post2
     * needs target to hold a Handler.
     */
    constructor()


    /**
     * Runs until the stream fails: readFully throws EOFException when the peer closes mid-header,
     * and that ends the loop by propagating out.
     */
    @Throws(IOException::class)
    fun readLoop(socket: Socket, stream: BufferedInputStream) {
        // One 32-byte buffer is reused for every header. readFully fills its backing array
        // regardless of position, and the rewind at the end of each pass resets the read position
        // to 0.
        val header = ByteBuffer.allocate(32)
        header.order(ByteOrder.LITTLE_ENDIAN)
        val inputStream = DataInputStream(stream)

        while (socket.isConnected) {
            inputStream.readFully(header.array())

            header.getInt()
            // The length field counts 24 header bytes plus the payload. For example, 56 gives a
            // 32-byte payload; this matches writeHeader, which adds 24.
            val dataSize = header.getInt() - 24
            val type = header.getInt()

            when (type) {
                2 -> {
                    header.get(); header.get(); header.get(); header.get()
                    val pktType = header.getInt()
                    val w = header.getInt()
                    val h = header.getInt()
                    val length = header.getInt()

                    var timeStamp: Long? = null
                    // Packets of type 10 carry an extra 8-byte little-endian timestamp between the
                    // header and the payload; every other packet type passes null.
                    if (pktType == 10) {
                        val b2 = ByteBuffer.allocate(8)
                        b2.order(ByteOrder.LITTLE_ENDIAN)
                        inputStream.readFully(b2.array())
                        timeStamp = b2.getLong()
                    }

                    // The payload is read even when extra is null, so the stream stays aligned on
                    // the next header; the frame is simply not dispatched.
                    if (length > 0) {
                        val buf = readPayload(inputStream, length)
                        if (extra != null) {
                            post2(FrameDispatchTask(this@StreamClient, pktType, buf, w, h, timeStamp))
                        }
                    }
                }

                4 -> {
                    header.get(); header.get(); header.get(); header.get()
                }

                6 -> {
                    header.get(); header.get(); header.get(); header.get()
                    val eventType = header.getInt()
                    val eventData1 = header.getInt()
                    val eventData2 = header.getInt()
                    header.getInt()

                    val remote = peer as Socket
                    remote.inetAddress.toString()
                    if (extra != null) {
                        // With a receiver present, only event type 1 is forwarded; note the two
                        // data values are passed in reverse order. Without a receiver, each event
                        // posts the same SwitchRunnable instead.
                        if (eventType == 1) {
                            post2(EventDispatchTask(this@StreamClient, eventData2, eventData1))
                        }
                    } else {
                        post2(SwitchRunnable(this@StreamClient, 1, 1, 15))
                    }
                }

                8 -> {
                    header.get(); header.get(); header.get(); header.get()
                    val cmd = header.getInt()
                    val cmdType = header.getInt()
                    val payloadSize = header.getInt()
                    header.getInt()
                    Log.d("ClientV2", "!!AvStreamCommand Log!! command:$cmd, type: $cmdType, size: $payloadSize")

                    // The payload is switched to little-endian so that the position read by
                    // command 10 uses the same byte order as the header.
                    var buf: ByteBuffer? = null
                    if (payloadSize > 0) {
                        val b2 = readPayload(inputStream, payloadSize)
                        b2.order(ByteOrder.LITTLE_ENDIAN)
                        buf = b2
                    }

                    // Command packets require extra to hold a ReceiverContext whose owner is a
                    // ControlUnit; the commands below act on that ControlUnit directly on this
                    // reader thread.
                    val receiver = extra as ReceiverContext
                    Log.d("EZDisplayTXSession", "onAvStreamCommand: $cmd")

                    val client = receiver.owner as ControlUnit
                    when (cmd) {
                        // Opens a new session view and shows it through the ControlUnit's handler,
                        // then replies with code 20. Any previous receiver thread is interrupted
                        // and cleared before the new one is started, so the ControlUnit never
                        // holds two.
                        18 -> {
                            val callbacks1 = ControlUnitCallbacks(client)
                            val callbacks2 = ControlUnitCallbacks(client)
                            val displayView = WifiDisplaySessionView(receiver.context as Context, callbacks1, callbacks2)
                            client.player = displayView

                            val hm = client.mainHandler
                            hm.post(DispatchTask(client, displayView, 3))

                            val ctrl = client.eventSink
                            if (ctrl != null) {
                                ctrl.sendCommand(20, 3, 0, 0)
                            }

                            val thread = client.receiverThread
                            if (thread != null) {
                                thread.interrupt()
                            }
                            client.receiverThread = null
                            val thread2 = Thread(TaskRunnable(25, client))
                            client.receiverThread = thread2
                            thread2.start()
                        }
                        // Tears the session down: the view is told about the disconnect before it
                        // is dropped, then the receiver thread is interrupted.
                        19 -> {
                            val disp = client.player
                            if (disp != null) {
                                disp.notifyDisconnect()
                            }
                            client.player = null
                            val thread = client.receiverThread
                            if (thread != null) {
                                thread.interrupt()
                            }
                            client.receiverThread = null
                        }
                        20 -> {
                            if (buf != null) {
                                // The payload bytes are the media path, decoded as UTF-8. For
                                // audio files, a visualizer filling the view (-1 is MATCH_PARENT)
                                // is installed as the loading view first. Playback starts from 0,
                                // and the reply code is 21.
                                val path = String(buf.array(), Charsets.UTF_8)
                                if (DeviceUtils.isAudioFile(path)) {
                                    client.player?.let { view ->
                                        val audioView = view.layoutInflater.inflate(R.layout.layout_audio_visualizer, null)
                                        audioView.layoutParams = RelativeLayout.LayoutParams(-1, -1)
                                        view.loadingView = audioView
                                        view.playVideo(path, 0.0f)
                                    }
                                } else {
                                    val disp2 = client.player
                                    if (disp2 != null) {
                                        disp2.playVideo(path, 0.0f)
                                    }
                                }
                                val disp3 = client.player
                                if (disp3 != null) {
                                    disp3.start()
                                }
                                val ctrl = client.eventSink
                                if (ctrl != null) {
                                    ctrl.sendCommand(21, 3, 0, 0)
                                }
                            }
                        }
                        11 -> {
                            val disp = client.player
                            if (disp != null) {
                                disp.pause()
                            }
                            val ctrl = client.eventSink
                            if (ctrl != null) {
                                ctrl.sendCommand(11, 0, 0, 0)
                            }
                        }
                        12 -> {
                            val disp = client.player
                            if (disp != null) {
                                disp.resume()
                            }
                            val ctrl = client.eventSink
                            if (ctrl != null) {
                                ctrl.sendCommand(12, 0, 0, 0)
                            }
                        }
                        10 -> {
                            if (buf != null) {
                                // The first four little-endian bytes of the payload give the
                                // position, which is scaled by 1000 before seeking; for example, 5
                                // becomes 5000.0f. Without a payload, the command is ignored and
                                // no reply is sent.
                                val posInt = buf.getInt()
                                val disp = client.player
                                if (disp != null) {
                                    disp.seekPosition(posInt.toFloat() * 1000.0f)
                                }
                                val ctrl = client.eventSink
                                if (ctrl != null) {
                                    ctrl.sendCommand(10, 1, 4, 0)
                                }
                            }
                        }
                        16 -> {
                            val disp = client.player
                            if (disp != null) {
                                disp.increaseVolume()
                            }
                            val ctrl = client.eventSink
                            if (ctrl != null) {
                                ctrl.sendCommand(16, 0, 0, 0)
                            }
                        }
                        17 -> {
                            val disp = client.player
                            if (disp != null) {
                                disp.decreaseVolume()
                            }
                            val ctrl = client.eventSink
                            if (ctrl != null) {
                                ctrl.sendCommand(17, 0, 0, 0)
                            }
                        }
                        21 -> { }
                        else -> {
                            println("WARNING!! Unhandled AvStreamCommand : $cmd")
                        }
                    }
                }

                // The payload is discarded with skipPayload, which keeps the next header aligned.
                9 -> {
                    if (dataSize > 0) {
                        skipPayload(inputStream, dataSize)
                    }
                }

                else -> {
                    Log.d("ClientV2", "WARNING!! Unhandle PICO TAG : $type")
                    if (dataSize > 0) {
                        skipPayload(inputStream, dataSize)
                    }
                }
            }
            // Without this rewind, the next pass would read past the 32 bytes already consumed and
            // throw BufferUnderflowException.
            header.rewind()
        }
    }

    // Reads size bytes as they arrive instead of reserving the whole block up front.
    @Throws(IOException::class)
    private fun readPayload(input: DataInputStream, size: Int): ByteBuffer {
        // The initial capacity is capped at 8192, so a large declared size grows the buffer only
        // as data actually arrives. For example, 20000 bytes take at least three reads of at most
        // 8192 each. The returned buffer uses big-endian order unless the caller changes it.
        val out = ByteArrayOutputStream(minOf(size, 8192))
        val chunk = ByteArray(8192)
        var remaining = size
        while (remaining > 0) {
            val n = input.read(chunk, 0, minOf(remaining, chunk.size))
            if (n < 0) throw EOFException()
            out.write(chunk, 0, n)
            remaining -= n
        }
        return ByteBuffer.wrap(out.toByteArray())
    }

    @Throws(IOException::class)
    private fun skipPayload(input: DataInputStream, size: Int) {
        val chunk = ByteArray(8192)
        var remaining = size
        while (remaining > 0) {
            val n = input.read(chunk, 0, minOf(remaining, chunk.size))
            if (n < 0) throw EOFException()
            remaining -= n
        }
    }

    /**
     * Any exception is printed and swallowed, including the failed cast when target is not a
     * Handler. In that case, the runnable is silently dropped.
     */
    fun post2(runnable: Runnable) {
        try {
            val handler = (target as Handler)
            handler.post(runnable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Writes 32 bytes: the counter, the length plus 24, the type, four fixed flag bytes and four
     * parameters. This is the layout readLoop parses. The buffer must have 32 bytes remaining and
     * its own order is used, so readLoop's little-endian parsing expects it to be set to
     * little-endian. The counter is pre-incremented, so the first header carries 1.
     */
    fun writeHeader(
        buffer: ByteBuffer,
        packetLength: Int,
        packetType: Int,
        param1: Int,
        param2: Int,
        param3: Int,
        param4: Int
    ) {
        buffer.putInt(++state)
        buffer.putInt(packetLength + 24)
        buffer.putInt(packetType)
        buffer.put(1.toByte())
        buffer.put(16.toByte())
        buffer.put(0.toByte())
        buffer.put(0.toByte())
        buffer.putInt(param1)
        buffer.putInt(param2)
        buffer.putInt(param3)
        buffer.putInt(param4)
    }

    /**
     * Posts the values to the Handler's thread as a SendHeaderTask instead of sending on the
     * caller's thread; through post2, the request is lost if target is not a Handler.
     */
    fun sendCommand(type: Int, subType: Int, param1: Int, param2: Int) {
        post2(SendHeaderTask(this, type, subType, param1, param2))
    }

    fun setAlpha2(alpha: Float) {
        // Maps 0..1 to 0..255 by rounding; for example, 0.5 gives 127.5, which rounds to 128.
        val argb = round((alpha * 255.0f).toDouble()).toInt()
        (target as Paint).alpha = argb
    }

    fun setColorInt(color: Int) {
        val current = state
        // State caches the last blend mode, so repeating the same value skips setBlendMode.
        if (current != color) {
            state = color
            M_2.setBlendMode(target as Paint, BlendMode(color))
        }
    }

    fun setColor2(color: Long) {
        // The color is converted to sRGB, where the top 32 bits of the packed value hold the ARGB
        // int; for example, 0xFF0000FF00000000 becomes 0xFF0000FF.
        val argb = (Color(color.toULong()).convert(ColorSpaces.Srgb).value shr 32).toInt() // Color.toArgb()
        (target as Paint).color = argb
    }

    fun setStrokeCap2(hb: Int) {
        val p = target as Paint
        // The codes 0, 1 and 2 map to BUTT, ROUND and SQUARE; any other value falls back to BUTT.
        val cap = when {
            hb == 2 -> Paint.Cap.SQUARE
            hb == 1 -> Paint.Cap.ROUND
            hb == 0 -> Paint.Cap.BUTT
            else -> Paint.Cap.BUTT
        }
        p.strokeCap = cap
    }

    fun setStrokeJoin2(hb: Int) {
        val p = target as Paint
        // The codes 0, 1 and 2 map to MITER, ROUND and BEVEL; any other value falls back to MITER.
        val join = when {
            hb == 0 -> Paint.Join.MITER
            hb == 2 -> Paint.Join.BEVEL
            hb == 1 -> Paint.Join.ROUND
            else -> Paint.Join.MITER
        }
        p.strokeJoin = join
    }

    fun setStyle2(styleType: Int) {
        // Only 1 selects STROKE; every other value, including 2, gives FILL.
        val style = if (styleType == 1) Paint.Style.STROKE else Paint.Style.FILL
        (target as Paint).style = style
    }

}
