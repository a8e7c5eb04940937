@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.flow

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.internal.AbortFlowException

// Collector shared by several flow operators; kind selects the behaviour.
class SuspendWrapper(
    @JvmField val delegate: Any,
    @JvmField val holder: Any,
    @JvmField val kind: Int,
) : FlowCollector<Any?> {

    constructor(started: Ref.BooleanRef, collector: FlowCollector<SharingCommand>) :
        this(collector, started, 3)

    // Emits START the first time a positive count arrives.
    suspend fun emitCounted(n: Int) {
        if (n > 0) {
            val started = holder as Ref.BooleanRef
            if (!started.element) {
                started.element = true
                (delegate as FlowCollector<SharingCommand>).emit(SharingCommand.START)
            }
        }
    }

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // Maps the stored preferences to a request.
                val preferences = value as h1.b_2
                val adapted = ConfigRequest(
                    preferences.b(ConfigKey.ENDPOINT) as String,
                )
                (delegate as FlowCollector<Any?>).emit(adapted)
            }
            1 -> {
                // Remembers an exception thrown downstream before rethrowing it.
                try {
                    (delegate as FlowCollector<Any?>).emit(value)
                } catch (e: kotlin.Throwable) {
                    (holder as Ref.ObjectRef<Any?>).element = e
                    throw e
                }
            }
            2 -> {
                // Stores the first matching value and aborts the flow.
                val fn = delegate as suspend (Any?) -> Boolean
                val b = fn(value)
                if (b) {
                    (holder as Ref.ObjectRef<Any?>).element = value
                    throw AbortFlowException(this)
                }
            }
            else -> {
                val n = (value as Number).toInt()
                emitCounted(n)
            }
        }
    }
}
