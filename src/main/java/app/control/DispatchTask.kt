package app.control

import android.content.Context
import android.hardware.usb.UsbRequest
import android.util.Log
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import java.io.File
import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.cert.X509Certificate
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import org.jcodec.codecs.h264.decode.SliceHeaderReader
import org.jcodec.codecs.h264.io.model.NALUnit
import org.jcodec.codecs.h264.io.model.NALUnitType
import org.jcodec.common.io.BitReader

class DispatchTask(val kind: Int, val payload: Any?) : Lambda<Any?>(0), Function0<Any?> {

    /**
     * extra is not stored.
     */
    constructor(payload: Any?, extra: Any?, kind: Int) : this(kind, payload)

    override fun invoke(): Any? {
        return when (kind) {
            0 -> throw NullPointerException()
            1 -> {
                val source = payload as l0_2
                val grouped = o.w_2(source.a.size)
                val entries = source.a
                val count = entries.size
                for (i in 0 until count) {
                    val entry = entries[i] as U_2
                    var value: Any? = entry
                    val extraKey = entry.b
                    val id = entry.a
                    // Entries with the same id but different extra keys land in separate groups.
                    val key: Any = if (extraKey != null) T_2(id, extraKey) else id
                    val index = grouped.d(key)
                    val isNew = index < 0
                    val existing = if (isNew) null else grouped.c[index]
                    if (existing != null) {
                        // The first value for a key is stored as is; later ones are appended to a
                        // stored MutableList or merged with N6.m_2.G.
                        value = if (existing is MutableList<*>) {
                            @Suppress("UNCHECKED_CAST")
                            val list = existing as MutableList<Any?>
                            list.add(value)
                            list
                        } else {
                            N6.m_2.G(existing, value)
                        }
                    }
                    if (isNew) {
                        // A negative index encodes the free slot as its bitwise complement
                        val slot = index.inv()
                        grouped.b[slot] = key
                        grouped.c[slot] = value
                    } else {
                        grouped.c[index] = value
                    }
                }
                d0(grouped)
            }
            2 -> {
                val recomposer = payload as A0_2
                val continuation = synchronized(recomposer.b) {
                    val awaiter = recomposer.e()
                    // Any state at or below ShuttingDown aborts with the recorded cause attached.
                    if ((recomposer.r.value as t0_2).compareTo(t0_2.ShuttingDown) <= 0) {
                        throw CancellationException("Recomposer shutdown; frame clock awaiter will never resume").apply {
                            initCause(recomposer.d)
                        }
                    }
                    awaiter
                }
                // Resumed outside the lock so the continuation never runs while holding
                // recomposer.b; a null awaiter means there is nothing to resume.
                continuation?.resumeWith(Unit)
                Unit
            }
            3 -> {
                val handshake = (payload as C7.l_2).d!!
                (handshake.a() as Iterable<*>).map { it as X509Certificate }
            }
            4 -> {
                do {
                    val observer = payload as K.s_2
                    synchronized(observer.f) {
                        // c guards against re-entry: a nested call on the same observer skips the
                        // scan, and the finally block clears it even when a callback throws.
                        if (!observer.c) {
                            observer.c = true
                            try {
                                val maps = observer.f
                                val mapCount = maps.c
                                if (mapCount > 0) {
                                    val content = maps.a
                                    var index = 0
                                    do {
                                        val entry = content[index] as K.r_2
                                        val set = entry.g
                                        val elements = set.b
                                        val metadata = set.a
                                        // With a metadata array of length 1 this is -1 and no
                                        // group is scanned.
                                        val lastGroup = metadata.size - 2
                                        if (lastGroup >= 0) {
                                            var group = 0
                                            while (true) {
                                                var slots = metadata[group]
                                                // Skip groups in which no slot is occupied
                                                if (((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                                    // Every group yields 8 slots except the last, which
                                                    // yields 7: for group below lastGroup the inverted
                                                    // difference is non-negative and shifts to 0, for
                                                    // group equal to lastGroup it is -1 and shifts to 1.
                                                    val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                                                    for (slot in 0 until slotCount) {
                                                        if ((slots and 0xffL) < 128L) {
                                                            // Element index is group * 8 + slot, e.g. group 2,
                                                            // slot 5 reads element 21.
                                                            val element = elements[(group shl 3) + slot]
                                                            entry.a.invoke(element)
                                                        }
                                                        // Moves the next slot's byte into the low 8 bits.
                                                        slots = slots shr 8
                                                    }
                                                    // Only the last group is short, so a short count
                                                    // means the scan is complete.
                                                    if (slotCount != 8) {
                                                        break
                                                    }
                                                }
                                                if (group == lastGroup) {
                                                    break
                                                }
                                                group++
                                            }
                                        }
                                        // set.b() runs after each set has been passed to its
                                        // callback.
                                        set.b()
                                    } while (++index < mapCount)
                                }
                            } finally {
                                observer.c = false
                            }
                        }
                    }
                } while (K.s_2.a(payload as K.s_2))
                Unit
            }
            5 -> {
                val device = payload as O2.p_2
                // Both checks throw IllegalStateException before any request is created.
                check(device.i != null) { "usbDeviceConnection should not be null" }
                check(device.h != null) { "readEndpoint should not be null" }
                val request = UsbRequest()
                request.initialize(device.i, device.h)
                val endpoint = device.h!!
                // Room for eight packets, e.g. 512 bytes for a 64-byte endpoint.
                val buffer = ByteBuffer.allocate(endpoint.maxPacketSize * 8)
                while (!device.j) {
                    if (request.queue(buffer)) {
                        val connection = device.i!!
                        // requestWait blocks until some queued request completes; data is
                        // delivered only when it is this one.
                        if (connection.requestWait() == request) {
                            (buffer as Buffer).limit(buffer.position()).position(0)
                            device.f?.invoke(buffer)
                        }
                        (buffer as Buffer).clear()
                        continue
                    }
                    Log.e("PairableDevice", "Failed to queue UsbRequest")
                }
                Unit
            }
            6 -> androidx.lifecycle.T_2.g(payload as androidx.lifecycle.d0)
            7 -> {
                val file = (payload as e1.G_2).a_3.invoke() as File
                val absolutePath = file.absolutePath
                synchronized(e1.G_2.k) {
                    val activePaths = e1.G_2.j
                    // Check and add share one lock so two callers cannot both register the same
                    // path; absolutePath makes relative and absolute forms of one file collide.
                    check(!activePaths.contains(absolutePath)) {
                        "There are multiple DataStores active for the same file: " + file +
                            ". You should either maintain your DataStore as a singleton or confirm that there is no two DataStore's active on the same file (by confirming that the scope is cancelled)."
                    }
                    activePaths.add(absolutePath)
                }
                file
            }
            8 -> {
                val delegate = (payload as g0.w_2).v
                delegate.r.u = true
                val measurePass = delegate.s
                if (measurePass != null) {
                    measurePass.t = true
                }
                Unit
            }
            9 -> {
                val measurePass = payload as g0.C_2
                val delegate = measurePass.F
                delegate.k = 0
                val children = delegate.a_3.o()
                val childCount = children.c
                if (childCount > 0) {
                    val content = children.a
                    var index = 0
                    do {
                        val child = (content[index] as g0.w_2).v.r
                        child.h = child.i
                        // Int.MAX_VALUE marks the order as unassigned; h keeps the previous order
                        // for comparison after placement.
                        child.i = Int.MAX_VALUE
                        child.r = false
                        if (child.l == 2) {
                            child.l = 3
                        }
                    } while (++index < childCount)
                }
                val currentDelegate = measurePass.F
                val currentChildren = currentDelegate.a_3.o()
                val currentCount = currentChildren.c
                if (currentCount > 0) {
                    val content = currentChildren.a
                    var index = 0
                    do {
                        (content[index] as g0.w_2).v.r.s_3.d = false
                    } while (++index < currentCount)
                }
                measurePass.i().Z().e()
                val root = currentDelegate.a_3
                val placedChildren = root.o()
                val placedCount = placedChildren.c
                if (placedCount > 0) {
                    val content = placedChildren.a
                    var index = 0
                    do {
                        val child = content[index] as g0.w_2
                        // A changed order invalidates the root; T() runs only for a child left
                        // without an order after placement.
                        if (child.v.r.h != child.m()) {
                            root.A()
                            root.q()
                            if (child.m() == Int.MAX_VALUE) {
                                child.v.r.T()
                            }
                        }
                    } while (++index < placedCount)
                }
                val finalChildren = root.o()
                val finalCount = finalChildren.c
                if (finalCount > 0) {
                    val content = finalChildren.a
                    var index = 0
                    do {
                        val lines = (content[index] as g0.w_2).v.r.s_3
                        lines.e = lines.d
                    } while (++index < finalCount)
                }
                Unit
            }
            10 -> {
                val delegate = payload as g0.E_2
                delegate.a().t(delegate.t)
                Unit
            }
            11 -> {
                (payload as g0.U_2).p?.w0()
                Unit
            }
            12 -> {
                val scope = g0.U_2.H
                (payload as a7.c_2).invoke(scope)
                // Recomputed after the callback because the callback may change s, u and t.
                scope.v = scope.p.a(scope.s, scope.u, scope.t)
                Unit
            }
            13 -> {
                payload as h0.r0_2
                Unit
            }
            14 -> payload
            15 -> {
                val systemService = (payload as t0.c_2).a.context.getSystemService(Context.INPUT_METHOD_SERVICE)
                systemService as InputMethodManager
            }
            // false requests a connection without a full editor.
            16 -> BaseInputConnection((payload as t0.c_2).a, false)
            17 -> {
                val controller = payload as v.h_2
                controller.C = null
                g0.z_2.n(controller).t()
                g0.z_2.j(controller)
                g0.z_2.i(controller)
                true
            }
            18 -> {
                val controller = payload as v.k_2
                controller.y = null
                g0.z_2.n(controller).t()
                g0.z_2.j(controller)
                g0.z_2.i(controller)
                true
            }
            19 -> {
                val frame = payload as w2.b_2
                // duplicate shares content but has its own position, so reading the header leaves
                // frame.b untouched.
                val buffer = frame.b.duplicate()
                val nalUnit = NALUnit.read(buffer)
                val type = nalUnit.type
                val isSlice = type == NALUnitType.IDR_SLICE || type == NALUnitType.NON_IDR_SLICE
                if (!isSlice) {
                    false
                } else {
                    val reader = BitReader(buffer)
                    // True only for a slice starting at macroblock 0, which in H.264 marks the
                    // first slice of a picture.
                    SliceHeaderReader().readPart1(reader).first_mb_in_slice == 0
                }
            }
            20 -> {
                val holder = payload as x0.b_2
                val state = holder.c
                // 9205357640488583168L is the packed "unspecified" offset
                if ((holder.c.value as S.f_2).a != 9205357640488583168L && !S.f_2.d((state.value as S.f_2).a)) {
                    val position = (state.value as S.f_2).a
                    holder.a.z(position)
                } else {
                    null
                }
            }
            else -> payload as List<*>?
        }
    }
}
