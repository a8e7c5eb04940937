/*
 * Lets a waiter give up its slot in a ChannelBuffer's ring array, under the buffer's lock, without
 * touching a slot that has since been reused.
 */
package app.channel;

import app.buffer.ChannelBuffer;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.DisposableHandle;

// A handle to a buffer slot. Disposing it clears the slot if the slot still holds this handle.
public final class SlotHandle implements DisposableHandle {
    public final ChannelBuffer buffer;
    public final long index;
    public final Object value;
    public final Continuation continuation;

    public SlotHandle(ChannelBuffer buffer, long index, Object value, CancellableContinuation continuation) {
        this.buffer = buffer;
        this.index = index;
        this.value = value;
        this.continuation = continuation;
    }

    @Override
    public void dispose() {
        synchronized (buffer) {
            // Indices below head have already been consumed, so there is nothing left to clear.
            if (index < buffer.getHead()) return;
            Object[] elements = buffer.elements;
            Intrinsics.checkNotNull(elements);
            // Masking with the length minus one maps the absolute index into the ring and relies
            // on a power-of-two array length: for length 8, index 13 maps to slot 5. The identity
            // check leaves alone a slot that now holds a later element.
            if (elements[(int)(index & (elements.length - 1))] == this) {
                SlotArrays.store(elements, index, SlotArrays.EMPTY);
                buffer.trim();
            }
        }
    }
}
