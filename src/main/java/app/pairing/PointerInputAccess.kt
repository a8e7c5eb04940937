@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:JvmName("PointerInputAccess")
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package app.pairing

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.HistoricalChange
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventData
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.input.pointer.PositionCalculator

/*
 * Java-callable accessors for the Compose pointer-input values that DeviceSession's copy of
 * PointerInputChangeEventProducer.produce reads: their Kotlin members take or return inline
 * classes (PointerId, Offset, PointerType), whose JVM names Java cannot call. Values are passed
 * unboxed (Offset as its packed Long, PointerType as its Int), and the PointerInputChange built from
 * them is made here (its constructors take inline classes). The previous-event cache holds the
 * PointerInputEventData itself (uptime, positionOnScreen, down).
 */

internal fun id(data: PointerInputEventData): Long = data.id.value

internal fun position(data: PointerInputEventData): Long = data.position.packedValue

internal fun positionOnScreen(data: Any): Long = (data as PointerInputEventData).positionOnScreen.packedValue

internal fun uptime(data: Any): Long = (data as PointerInputEventData).uptime

internal fun down(data: Any): Boolean = (data as PointerInputEventData).down

internal fun scrollDelta(data: PointerInputEventData): Long = data.scrollDelta.packedValue

internal fun originalEventPosition(data: PointerInputEventData): Long = data.originalEventPosition.packedValue

internal fun type(data: PointerInputEventData): Int = when (data.type) {
    PointerType.Touch -> 1
    PointerType.Mouse -> 2
    PointerType.Stylus -> 3
    PointerType.Eraser -> 4
    else -> 0
}

internal fun screenToLocal(calculator: PositionCalculator, positionOnScreen: Long): Long =
    calculator.screenToLocal(Offset(positionOnScreen)).packedValue

internal fun change(
    id: Long, uptime: Long, position: Long, down: Boolean, pressure: Float,
    previousUptime: Long, previousPosition: Long, previousDown: Boolean, isInitiallyConsumed: Boolean,
    type: Int, historical: List<HistoricalChange>, scrollDelta: Long, originalEventPosition: Long,
): PointerInputChange = PointerInputChange(
    PointerId(id), uptime, Offset(position), down, pressure, previousUptime, Offset(previousPosition), previousDown,
    isInitiallyConsumed, pointerType(type), historical, Offset(scrollDelta), Offset(originalEventPosition),
)

private fun pointerType(type: Int): PointerType = when (type) {
    1 -> PointerType.Touch
    2 -> PointerType.Mouse
    3 -> PointerType.Stylus
    4 -> PointerType.Eraser
    else -> PointerType.Unknown
}
