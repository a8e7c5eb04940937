/*
 * Runs one action chosen by an integer kind on a single payload, which each branch casts to the
 * type it needs, and returns that action's result or Unit. The branches group composition key
 * infos, resume a recomposer's frame awaiter, send snapshot-change notifications, pump USB reads,
 * claim DataStore files, place Compose children, fetch input-method objects and detect the first
 * slice of an H.264 picture. Branches share nothing with each other. What they change lives in the
 * payload or in library-wide objects such as the DataStore active-file set and the shared graphics
 * layer scope.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.control

import android.content.Context
import androidx.collection.MutableScatterMap
import androidx.compose.runtime.JoinedKey as T_2
import androidx.compose.runtime.KeyInfo as U_2
import androidx.compose.runtime.Pending as l0_2
import androidx.compose.runtime.Recomposer as A0_2
import androidx.compose.runtime.Recomposer.State as t0_2
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.LayoutNodeLayoutDelegate
import androidx.compose.ui.node.NodeCoordinator
import androidx.compose.ui.text.input.TextInputServiceAndroid
import androidx.compose.ui.unit.LayoutDirection
import androidx.datastore.core.SingleProcessDataStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.savedStateHandlesVM
import app.pairing.UsbPairingController
import okhttp3.internal.connection.RealConnection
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

// x0.b_2 (kind 20: a holder of an Offset state handed to a target unless unspecified, likely a
// magnifier centre) is not identified in the served Compose artifacts: the members kind 20 reads.
private interface CentreHolder { val c: androidx.compose.runtime.State<*>; val a: CentreTarget }
private interface CentreTarget { fun z(position: Long): Any? }

/**
 * As a Lambda of arity 0 that is also a Function0, an instance can be passed wherever a () -> Any?
 * is expected.
 */
class DispatchTask(val kind: Int, val payload: Any?) : Lambda<Any?>(0), Function0<Any?> {

    /**
     * Takes the payload first and the kind last, and gives the same task as the primary
     * constructor.
     */
    constructor(payload: Any?, extra: Any?, kind: Int) : this(kind, payload)

    override fun invoke(): Any? {
        return when (kind) {
            0 -> throw NullPointerException()
            // Groups key infos by key: the int key alone, or a JoinedKey with objectKey when that
            // is set. A key's first info is stored as itself, a second turns the value into a list
            // of both, and later ones are appended. So three infos with key 7 and no objectKey end
            // as 7 -> [first, second, third] in input order.
            1 -> {
                val source = payload as l0_2
                val grouped = MutableScatterMap<Any, Any?>(source.keyInfos.size)
                val entries = source.keyInfos
                val count = entries.size
                for (i in 0 until count) {
                    val entry = entries[i] as U_2
                    var value: Any? = entry
                    val extraKey = entry.objectKey
                    val id = entry.key
                    val key: Any = if (extraKey != null) T_2(id, extraKey) else id
                    val index = grouped.findInsertIndex(key)
                    val isNew = index < 0
                    val existing = if (isNew) null else grouped.values[index]
                    if (existing != null) {
                        value = if (existing is MutableList<*>) {
                            @Suppress("UNCHECKED_CAST")
                            val list = existing as MutableList<Any?>
                            list.add(value)
                            list
                        } else {
                            mutableListOf(existing, value)
                        }
                    }
                    if (isNew) {
                        // A negative index encodes the free slot as its bitwise complement
                        val slot = index.inv()
                        grouped.keys[slot] = key
                        grouped.values[slot] = value
                    } else {
                        grouped.values[index] = value
                    }
                }
                grouped // Compose 1.6.7 has no MultiValueMap wrapper (d0)
            }
            // Resumes the awaiter picked by deriveStateLocked. If the state compares at or below
            // ShuttingDown, it throws CancellationException with closeCause as its cause instead.
            2 -> {
                val recomposer = payload as A0_2
                val continuation = synchronized(recomposer.stateLock) {
                    val awaiter = recomposer.deriveStateLocked()
                    if ((recomposer._state.value as t0_2).compareTo(t0_2.ShuttingDown) <= 0) {
                        throw CancellationException("Recomposer shutdown; frame clock awaiter will never resume").apply {
                            initCause(recomposer.closeCause)
                        }
                    }
                    awaiter
                }
                // Resuming happens after the stateLock block ends, so it is not done while this
                // block holds the lock; a null awaiter resumes nothing.
                continuation?.resumeWith(Result.success(Unit))
                Unit
            }
            // The !! throws NullPointerException for a connection without a handshake, and a
            // non-X509 peer certificate throws ClassCastException.
            3 -> {
                val handshake = (payload as RealConnection).handshake()!!
                (handshake.peerCertificates as Iterable<*>).map { it as X509Certificate }
            }
            // Under the lock on observedScopeMaps, each map's invalidated set is passed element by
            // element to its onChanged and then cleared. A call arriving while
            // sendingNotifications is set, including one made from inside onChanged, sends
            // nothing. The outer loop repeats the pass while drainChanges reports newly taken
            // changes.
            4 -> {
                do {
                    val observer = payload as SnapshotStateObserver
                    synchronized(observer.observedScopeMaps) {
                        if (!observer.sendingNotifications) {
                            observer.sendingNotifications = true
                            try {
                                val maps = observer.observedScopeMaps
                                val mapCount = maps.size
                                if (mapCount > 0) {
                                    val content = maps.content
                                    var index = 0
                                    do {
                                        val entry = content[index] as SnapshotStateObserver.ObservedScopeMap
                                        val set = entry.invalidated
                                        val elements = set.elements
                                        val metadata = set.metadata
                                        // Metadata holds one long per group of eight slots, and
                                        // lastGroup is size minus 2. So a size of 3 scans groups 0
                                        // and 1, and a size of 1 scans none.
                                        val lastGroup = metadata.size - 2
                                        if (lastGroup >= 0) {
                                            var group = 0
                                            while (true) {
                                                var slots = metadata[group]
                                                // Skip groups in which no slot is occupied
                                                if (((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                                    // Groups before the last scan 8 slots and the last
                                                    // scans 7. With lastGroup 2, group 0 gives (0 -
                                                    // 2).inv() = 1, shifted to 0, so 8; group 2 gives
                                                    // (0).inv() = -1, whose sign bit shifted down is 1,
                                                    // so 7. A count below 8 therefore means the last
                                                    // group, where the scan ends.
                                                    val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                                                    for (slot in 0 until slotCount) {
                                                        // The low byte describes the current slot, and a
                                                        // value below 128 marks it occupied; shifting by 8
                                                        // brings the next slot's byte down.
                                                        if ((slots and 0xffL) < 128L) {
                                                            val element = elements[(group shl 3) + slot]
                                                            entry.onChanged.invoke(element!!)
                                                        }
                                                        slots = slots shr 8
                                                    }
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
                                        set.clear()
                                    } while (++index < mapCount)
                                }
                            } finally {
                                // Reset in finally, so an exception from onChanged does not leave
                                // later calls sending nothing.
                                observer.sendingNotifications = false
                            }
                        }
                    }
                } while ((payload as SnapshotStateObserver).drainChanges())
                Unit
            }
            // Reads from the input endpoint on the calling thread until isOpen becomes true,
            // handing each completed buffer to resultCallback. Both checks throw
            // IllegalStateException before any request exists.
            5 -> {
                val device = payload as UsbPairingController
                check(device.connection != null) { "usbDeviceConnection should not be null" }
                check(device.inEndpoint != null) { "readEndpoint should not be null" }
                val request = UsbRequest()
                request.initialize(device.connection, device.inEndpoint)
                val endpoint = device.inEndpoint!!
                // Room for eight maximum-size packets, e.g. 512 bytes for a 64-byte endpoint.
                val buffer = ByteBuffer.allocate(endpoint.maxPacketSize * 8)
                try {
                while (!device.isOpen) { // the controller's only flag, isOpen, is the stop flag
                    if (request.queue(buffer)) {
                        val connection = device.connection!!
                        // requestWait blocks until a queued request completes. Only this request's
                        // completion sets the limit to the bytes received and the position to 0
                        // for the callback. The buffer is cleared either way, so the next queue
                        // has its full capacity again.
                        if (connection.requestWait() == request) {
                            (buffer as Buffer).limit(buffer.position()).position(0)
                            device.resultCallback?.invoke(buffer)
                        }
                        (buffer as Buffer).clear()
                        continue
                    }
                    // A failed queue is logged and retried on the next loop turn while the stop
                    // flag stays false.
                    Log.e("PairableDevice", "Failed to queue UsbRequest")
                }
                } finally {
                    // The request is closed on every exit, including an exception thrown by the
                    // callback.
                    request.close()
                }
                Unit
            }
            6 -> (payload as ViewModelStoreOwner).savedStateHandlesVM
            7 -> {
                // The absolute path is claimed in the process-wide activeFiles set under
                // activeFilesLock. A second DataStore on the same path makes check throw
                // IllegalStateException, so the file is returned only after a successful claim.
                val file = (payload as SingleProcessDataStore<*>).produceFile.invoke() as File
                val absolutePath = file.absolutePath
                synchronized(SingleProcessDataStore.activeFilesLock) {
                    val activePaths = SingleProcessDataStore.activeFiles
                    check(!activePaths.contains(absolutePath)) {
                        "There are multiple DataStores active for the same file: " + file +
                            ". You should either maintain your DataStore as a singleton or confirm that there is no two DataStore's active on the same file (by confirming that the scope is cancelled)."
                    }
                    activePaths.add(absolutePath)
                }
                file
            }
            // Marks parent data dirty on the measure pass and, when the node has one, on the
            // lookahead pass.
            8 -> {
                val delegate = (payload as LayoutNode).layoutDelegate
                delegate.measurePassDelegate.parentDataDirty = true
                val measurePass = delegate.lookaheadPassDelegate
                if (measurePass != null) {
                    measurePass.parentDataDirty = true
                }
                Unit
            }
            // Places a node's children in the measure pass. Each child's order is first set to
            // Int.MAX_VALUE, so a child still at that value after placeChildren was not placed
            // this time. A changed order, e.g. last at 1 and now at 0, invalidates the parent's
            // z-sorted children and its layer. A child newly at Int.MAX_VALUE also has its subtree
            // marked not placed.
            9 -> {
                val measurePass = payload as LayoutNodeLayoutDelegate.MeasurePassDelegate
                val delegate = measurePass.innerCoordinator.layoutNode.layoutDelegate // the outer delegate
                // Orders handed out during placement start again from zero.
                delegate.nextChildPlaceOrder = 0
                val children = delegate.layoutNode._children
                val childCount = children.size
                if (childCount > 0) {
                    val content = children.content
                    var index = 0
                    do {
                        val child = (content[index] as LayoutNode).layoutDelegate.measurePassDelegate
                        child.previousPlaceOrder = child.placeOrder
                        child.placeOrder = Int.MAX_VALUE
                        child.isPlacedByParent = false
                        if (child.measuredByParent == LayoutNode.UsageByParent.InLayoutBlock) {
                            child.measuredByParent = LayoutNode.UsageByParent.NotUsed
                        }
                    } while (++index < childCount)
                }
                val currentDelegate = delegate
                val currentChildren = currentDelegate.layoutNode._children
                val currentCount = currentChildren.size
                // Alignment-line use is cleared before placement and copied to
                // previousUsedDuringParentLayout after it, so that value reflects only this
                // placement.
                if (currentCount > 0) {
                    val content = currentChildren.content
                    var index = 0
                    do {
                        (content[index] as LayoutNode).layoutDelegate.measurePassDelegate.alignmentLines.usedDuringParentLayout = false
                    } while (++index < currentCount)
                }
                // The placement block of the inner coordinator's measure result sets the place
                // orders that the next loop compares.
                measurePass.innerCoordinator.measureResult.placeChildren()
                val root = currentDelegate.layoutNode
                val placedChildren = root._children
                val placedCount = placedChildren.size
                if (placedCount > 0) {
                    val content = placedChildren.content
                    var index = 0
                    do {
                        val child = content[index] as LayoutNode
                        if (child.layoutDelegate.measurePassDelegate.previousPlaceOrder != child.placeOrder) {
                            root.onZSortedChildrenInvalidated()
                            root.invalidateLayer()
                            if (child.placeOrder == Int.MAX_VALUE) {
                                child.layoutDelegate.measurePassDelegate.markSubtreeAsNotPlaced()
                            }
                        }
                    } while (++index < placedCount)
                }
                val finalChildren = root._children
                val finalCount = finalChildren.size
                if (finalCount > 0) {
                    val content = finalChildren.content
                    var index = 0
                    do {
                        val lines = (content[index] as LayoutNode).layoutDelegate.measurePassDelegate.alignmentLines
                        lines.previousUsedDuringParentLayout = lines.usedDuringParentLayout
                    } while (++index < finalCount)
                }
                Unit
            }
            10 -> {
                val delegate = payload as LayoutNodeLayoutDelegate
                // Measures with the stored performMeasureConstraints, so they must be set before
                // this runs.
                delegate.outerCoordinator.measure(delegate.performMeasureConstraints)
                Unit
            }
            // A coordinator with no wrapping coordinator invalidates nothing.
            11 -> {
                (payload as NodeCoordinator).wrappedBy?.invalidateLayer()
                Unit
            }
            12 -> {
                // The layer block writes into the one shared graphicsLayerScope. The outline is
                // then built from the shape, size and density the block left there, in
                // left-to-right direction.
                val scope = NodeCoordinator.graphicsLayerScope
                (payload as (GraphicsLayerScope) -> Unit).invoke(scope)
                scope.shape.createOutline(scope.size, LayoutDirection.Ltr, scope.graphicsDensity) // 1.6.7's scope keeps no outline or layout direction
                Unit
            }
            13 -> {
                payload as Any // h0.r0_2: not identified
                Unit
            }
            14 -> payload
            15 -> {
                // Looks up the service through the context of the view; a null lookup makes the
                // cast throw.
                val systemService = (payload as TextInputServiceAndroid).view.context.getSystemService(Context.INPUT_METHOD_SERVICE)
                systemService as InputMethodManager
            }
            // Passing false marks the connection as not a full editor.
            16 -> BaseInputConnection((payload as TextInputServiceAndroid).view, false)
            // Clears the interop view holder and reports a semantics change to the owner, which
            // must be attached or the !! throws. It then invalidates the node's layer and
            // semantics and returns true.
            17 -> {
                val controller = payload as LayoutNode // v.h_2: not identified; read as a LayoutNode dropping its view holder
                controller.interopViewFactoryHolder = null
                controller.owner!!.onSemanticsChange()
                controller.invalidateLayer()
                controller.invalidateSemantics()
                true
            }
            // Same steps as kind 17.
            18 -> {
                val controller = payload as LayoutNode // v.k_2: not identified; read as a LayoutNode dropping its view holder
                controller.interopViewFactoryHolder = null
                controller.owner!!.onSemanticsChange()
                controller.invalidateLayer()
                controller.invalidateSemantics()
                true
            }
            // Returns whether the packet begins an H.264 picture. Only IDR or non-IDR slices
            // qualify, and of those only one whose first_mb_in_slice is 0, the slice starting at
            // the first macroblock.
            19 -> {
                val frame = payload as media.PacketData
                // Parsing uses a duplicate, so the packet buffer's own position and limit stay
                // unchanged while the reader moves past the NAL header into the slice header.
                val buffer = frame.buffer.duplicate()
                val nalUnit = NALUnit.read(buffer)
                val type = nalUnit.type
                val isSlice = type == NALUnitType.IDR_SLICE || type == NALUnitType.NON_IDR_SLICE
                if (!isSlice) {
                    false
                } else {
                    val reader = BitReader.createBitReader(buffer)
                    SliceHeaderReader.readPart1(reader).firstMbInSlice == 0
                }
            }
            // Calls the target with the packed offset only when the state holds a specified
            // offset, and returns null otherwise.
            20 -> {
                val holder = payload as CentreHolder
                val state = holder.c
                // 9205357640488583168L is the packed "unspecified" offset
                if ((holder.c.value as Offset).packedValue != 9205357640488583168L && Offset.Unspecified.packedValue != (state.value as Offset).packedValue) {
                    val position = (state.value as Offset).packedValue
                    holder.a.z(position)
                } else {
                    null
                }
            }
            else -> payload as List<*>?
        }
    }
}
