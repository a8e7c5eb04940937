/*
 * Gives one iterator class three behaviours chosen by constructor. The first follows a chain of
 * keys through a map. The second produces values lazily from a start function and a step function
 * until one returns null. The third forwards hasNext and next to an inner iterator and removes by
 * index from the wrapped z_2. Field b holds the current key, the last produced value, or the inner
 * iterator, depending on mode.
 */
package G

import j7.f_2
import j7.h_2
import o.x_2
import o.z_2

import java.util.ConcurrentModificationException
import java.util.NoSuchElementException

// Mode a: 0 walks linked map entries, 1 runs a generator sequence, 2 delegates to a builder iterator over o.z_2.
class c_2<out E> : MutableIterator<E> {
    val d: Any
    val a: Int
    // Mode 1: -2 before the first value, -1 next value not computed, 0 done, 1 ready. Mode 2: index to remove, or -1.
    var c: Int = 0
    var b: Any? = null

    /**
     * b is the first key to return. c counts how many entries have been returned, so iteration
     * ends once c reaches the map size.
     */
    constructor(b: Any?, d: Map<*, Any>) : this(0, b, d)

    constructor(d: f_2<E>) : this(1, null, d) {
        this.c = -2
    }

    constructor(d: z_2<E>) : this(2, null, d) {
        this.c = -1
        this.b = K1.a_2.w(x_2(d, this, null))
    }

    private constructor(a: Int, b: Any?, d: Any) {
        this.a = a
        this.b = b
        this.d = d
    }

    fun a() {
        val source = d as f_2<E>
        // The first call runs the start function with no argument, and each later call passes the
        // previous value to the step function. A null result sets c to 0, which ends the sequence.
        val result = if (c == -2) source.b.invoke() else source.c.invoke(b!! as E)
        this.b = result
        this.c = if (result == null) 0 else 1
    }

    override fun hasNext(): Boolean =
            when (this.a) {
                0 -> this.c < (d as Map<*, Any>).size
                1 -> {
                    if (this.c < 0) a()
                    this.c == 1
                }
                else -> (this.b as h_2<E>).hasNext()
            }

    override fun next(): E {
        return when (this.a) {
            0 -> {
                if (!hasNext()) throw NoSuchElementException()
                val e = this.b
                this.c += 1
                // Each key's map value must be an a_2 whose b field is the key to return next. If
                // the key is missing, the chain cannot continue and the iterator throws.
                val links = (d as Map<*, Any>)[e] ?: throw ConcurrentModificationException("Hash code of an element ($e) has changed after it was added to the persistent set.")
                this.b = (links as a_2).b
                e as E
            }
            1 -> {
                if (this.c < 0) a()
                if (this.c == 0) throw NoSuchElementException()
                val result = this.b as E
                // Marking the next value as not computed makes the following hasNext or next call
                // the step function only when it is needed.
                this.c = -1
                result
            }
            else -> (this.b as h_2<E>).next()
        }
    }

    override fun remove() {
        when (this.a) {
            0 -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
            1 -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
            else -> if (this.c != -1) {
                (d as z_2<E>).k(this.c)
                // After a removal the index is cleared, so a second remove with no index set does
                // nothing.
                this.c = -1
            }
        }
    }
}
