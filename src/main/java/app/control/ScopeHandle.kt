/*
 * Keeps an owner, bit flags and snapshot fields for one scope. recordChange returns the owner's n
 * result, or 1 when there is no owner or that result is 0. After dispose clears the owner,
 * isObserving is false and recordChange returns 1.
 */
package app.control

class ScopeHandle(var owner: w_2?) {
    var flags = 0
    var pendingCount = 0
    var readSnapshot: o.w_2? = null
    var snapshotState: o.u_2? = null
    var onChanged: a7.e_2? = null
    var observer: c_2? = null

    fun isObserving(): Boolean {
        return owner != null && observer?.a() ?: false
    }

    /**
     * Bit 0x20 is the pending flag; setting or clearing it leaves every other bit as it was.
     */
    fun setPendingFlag(isPending: Boolean) {
        if (isPending) {
            flags = flags or 0x20
        } else {
            flags = flags and 0x20.inv()
        }
    }

    fun recordChange(old: Any?): Int {
        val currentOwner = owner
        if (currentOwner != null) {
            val result = currentOwner.n(this, old)
            if (result != 0) {
                return result
            }
        }
        return 1
    }

    fun dispose() {
        owner?.u()
        owner = null
        snapshotState = null
        readSnapshot = null
    }

    companion object {
        @JvmStatic
        fun isValueChanged(resultState: H_2?, current: o.w_2): Boolean {
            val state = resultState as H_2
            val equivalence = state.c ?: Z_2.f
            return !equivalence.a(state.k().f, current.e(state))
        }
    }
}
