package app.control

import java.net.Proxy
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class SelectorTask : Lambda<Any?>, Function0<Any?> {
    val kind: Int
    val target: Any?
    val proxy: Any?
    val request: Any?

    constructor(session: q_2, listener: C.a_2, callback: F0_2, options: c0_2) : super(0) {
        this.kind = 0
        this.target = session
        this.proxy = listener
        this.request = callback
    }

    constructor(p: C7.p_2, p1: y7.p_2) : super(0) {
        this.kind = 2
        this.target = p
        // With no proxy set, selectProxies always consults the request URI.
        this.proxy = null
        this.request = p1
    }

    constructor(target: Any?, proxy: Any?, request: Any?, kind: Int) : super(0) {
        this.kind = kind
        this.target = target
        this.proxy = proxy
        this.request = request
    }

    fun selectProxies(): List<Proxy> {
        val proxy = proxy as Proxy?
        if (proxy != null) {
            return C4.a_2.v(proxy)
        }
        val uri = (request as y7.p_2).g()
        // A URI without a host skips the lookup and uses a direct connection.
        return if (uri.host == null) {
            z7.b_2.k(
                Proxy.NO_PROXY
            )
        } else {
            val select = (((target as C7.p_2).f) as y7.a_2).j.select(uri)
            // A null or empty selection falls back to Proxy.NO_PROXY rather than returning an
            // empty list.
            if (select != null && select.isNotEmpty()) {
                z7.b_2.v(
                    select
                )
            } else {
                z7.b_2.k(
                    Proxy.NO_PROXY
                )
            }
        }
    }

    override fun invoke(): Any? {
        return when (this.kind) {
            0 -> {
                val session = this.target as q_2
                val tracker = session.I_3
                val listener = this.proxy as C.a_2
                val callback = this.request as F0_2
                val previousListener = tracker.b
                // Each swapped field is restored in a finally block, innermost first, so an
                // exception leaves tracker and session as they were before the call.
                try {
                    tracker.b = listener
                    val savedD = session.D
                    val savedN = session.n
                    val savedU = session.u
                    // n and u are cleared only for the duration of the call and put back
                    // afterwards.
                    session.n = null
                    session.u = null
                    try {
                        session.D = callback
                        val savedE = tracker.e
                        try {
                            tracker.e = false
                            throw NullPointerException()
                        } finally {
                            tracker.e = savedE
                        }
                    } finally {
                        session.D = savedD
                        session.n = savedN
                        session.u = savedU
                    }
                } finally {
                    tracker.b = previousListener
                }
            }

            1 -> {
                // Unlike the default branch, this path requires a non-null cleaner and throws
                // otherwise.
                val cleaner = (this.target as y7.g_2).b!!
                val peerCertificates = (this.proxy as y7.n_2).a()
                cleaner.g((request as y7.a_2).a.e, peerCertificates)
            }

            2 -> {
                selectProxies()
            }

            3 -> {
                val measurePass = this.target as g0.B_2
                val delegate = measurePass.w
                delegate.j = 0
                val children = delegate.a_3.o()
                val childCount = children.c
                if (childCount > 0) {
                    val content = children.a
                    var index = 0
                    do {
                        val child = (content[index] as g0.w_2).v.s!!
                        child.h = child.i
                        // Int.MAX_VALUE marks the order as unassigned; h keeps the previous order
                        // for the comparison after placement.
                        child.i = Int.MAX_VALUE
                        if (child.j == 2) {
                            child.j = 3
                        }
                    } while (++index < childCount)
                }
                val currentDelegate = measurePass.w
                val currentChildren = currentDelegate.a_3.o()
                val currentCount = currentChildren.c
                if (currentCount > 0) {
                    val content = currentChildren.a
                    var index = 0
                    do {
                        val child = (content[index] as g0.w_2).v.s!!
                        child.r.d = false
                    } while (++index < currentCount)
                }
                val parentState = measurePass.i().M
                val parentDelegate = this.request as g0.E_2
                // Children take the parent's flag only while placement runs; the loop after
                // Z().e() sets it back to false.
                if (parentState != null) {
                    val flag = parentState.i
                    val childList = parentDelegate.a_3.i()
                    val size = childList.size
                    for (i in 0 until size) {
                        val childState = ((childList[i] as g0.w_2).u.d as g0.U_2).o0()
                        if (childState != null) {
                            childState.i = flag
                        }
                    }
                }
                (this.proxy as g0.I_2).Z().e()
                // M is read again after placement, so the flags are reset only if the parent state
                // still exists at this point.
                if (measurePass.i().M != null) {
                    val childList = parentDelegate.a_3.i()
                    val size = childList.size
                    for (i in 0 until size) {
                        val childState = ((childList[i] as g0.w_2).u.d as g0.U_2).o0()
                        if (childState != null) {
                            childState.i = false
                        }
                    }
                }
                val root = currentDelegate.a_3
                val placedChildren = root.o()
                val placedCount = placedChildren.c
                if (placedCount > 0) {
                    val content = placedChildren.a
                    var index = 0
                    do {
                        val child = (content[index] as g0.w_2).v.s!!
                        val previousOrder = child.h
                        val currentOrder = child.i
                        // A child still holding the Int.MAX_VALUE marker after placement was given
                        // no new order in this pass, so T() runs only for children that lost their
                        // order.
                        if (previousOrder != currentOrder && currentOrder == Int.MAX_VALUE) {
                            child.T()
                        }
                    } while (++index < placedCount)
                }
                val finalChildren = root.o()
                val finalCount = finalChildren.c
                if (finalCount > 0) {
                    val content = finalChildren.a
                    var index = 0
                    do {
                        val child = (content[index] as g0.w_2).v.s!!
                        val lines = child.r
                        // Copies d into e for every child once placement has finished.
                        lines.e = lines.d
                    } while (++index < finalCount)
                }
                Unit
            }

            4 -> {
                g0.U_2.H
                (this.target as g0.U_2).k0(this.proxy as T.n_2, this.request as W.b_2)
                Unit
            }

            5 -> {
                val view = this.target as h0.a_2
                view.removeOnAttachStateChangeListener(this.proxy as h0.w_2)
                val listener = this.request as Z5.e_2
                C4.a_2.q(view).a.remove(listener)
                Unit
            }

            6 -> {
                val source = (this.proxy as r.a_2).r
                val node = this.request as g0.y_2
                val requestConnection = source.a(node.b.b(), node.b.b.b, node)
                @Suppress("UNCHECKED_CAST")
                (this.target as Ref.ObjectRef<Any?>).element = requestConnection
                Unit
            }

            else -> {
                // Without a cleaner the certificate list is returned as given; every element must
                // be an X509Certificate or the cast fails.
                val cleaner = (target as y7.g_2).b
                @Suppress("UNCHECKED_CAST")
                val list = proxy as List<Certificate>
                val cleaned = (if (cleaner != null) cleaner.g(request as String, list) else list) as Iterable<*>
                cleaned.map { it as X509Certificate }
            }
        }
    }
}
