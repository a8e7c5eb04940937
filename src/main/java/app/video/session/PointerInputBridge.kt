@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:JvmName("PointerInputBridge")

package app.video.session

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.HitPathTracker
import androidx.compose.ui.input.pointer.InternalPointerEvent
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputChangeEventProducer
import androidx.compose.ui.input.pointer.PointerInputEvent
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.input.pointer.PositionCalculator
import androidx.compose.ui.node.HitTestResult
import androidx.compose.ui.node.LayoutNode

// The Compose pointer-input members that TrackBufferState's copy of PointerInputEventProcessor
// uses and that Java cannot name: non-public classes, module-internal members, and members whose
// names are mangled for inline-class (Offset, PointerType, PointerId) parameters or results.

fun produce(producer: Any, event: Any, positions: Any): Any =
    (producer as PointerInputChangeEventProducer).produce(event as PointerInputEvent, positions as PositionCalculator)

fun clearProducer(producer: Any) = (producer as PointerInputChangeEventProducer).clear()

fun isTouch(change: PointerInputChange): Boolean = change.type == PointerType.Touch

fun position(change: PointerInputChange): Long = change.position.packedValue

fun previousPosition(change: PointerInputChange): Long = change.previousPosition.packedValue

fun offsetMinus(a: Long, b: Long): Long = (Offset(a) - Offset(b)).packedValue

fun offsetsEqual(a: Long, b: Long): Boolean = Offset(a) == Offset(b)

fun hitTest(root: Any, change: PointerInputChange, result: Any, isTouchEvent: Boolean, isInLayer: Boolean) =
    (root as LayoutNode).hitTest(change.position, result as HitTestResult, isTouchEvent, isInLayer)

// Compose 1.6's addHitPath has no down flag; isDown is not passed on.
fun addHitPath(tracker: Any, change: PointerInputChange, result: Any, isDown: Boolean) =
    (tracker as HitPathTracker).addHitPath(change.id, result as HitTestResult)
