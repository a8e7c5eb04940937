/*
 * Runs one action chosen by kind on three untyped slots, target, proxy and request, whose types
 * depend on the kind and which each branch casts. The branches resolve the proxies to try for an
 * OkHttp route, clean certificate chains through a CertificatePinner and place a node's children
 * in the lookahead pass. Others draw a coordinator's modifiers onto a canvas, detach listeners
 * from a compose view and store a requested connection in an ObjectRef. The two typed constructors
 * fix the kind and fill the slots to match, while the four-argument one relies on its caller to
 * pair slot types with the kind. selectProxies backs kind 2 and can also be called directly.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.control

import android.view.View
import androidx.compose.runtime.ComposerImpl as q_2
import androidx.compose.runtime.MovableContentStateReference as c0_2
import androidx.compose.runtime.SlotReader as F0_2
import androidx.compose.runtime.changelist.ChangeList
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.LayoutNodeLayoutDelegate
import androidx.compose.ui.node.LookaheadDelegate
import androidx.compose.ui.node.NodeCoordinator
import androidx.compose.ui.platform.AbstractComposeView
import androidx.customview.poolingcontainer.PoolingContainerListener
import androidx.customview.poolingcontainer.removePoolingContainerListener
import okhttp3.Address
import okhttp3.CertificatePinner
import okhttp3.Handshake
import okhttp3.HttpUrl
import okhttp3.internal.connection.RouteSelector
import okhttp3.internal.immutableListOf
import java.net.Proxy
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

// r.a_2 and g0.y_2 (kind 6: a source asked for a connection for a node, the result stored in an
// ObjectRef) are not identified in Compose 1.6.7: the members kind 6 reads.
private interface RequestOwner { val r: RequestSource }
private interface RequestSource { fun a(first: Any?, second: Any?, node: RequestNode): Any? }
private interface RequestNode { val b: RequestPart }
private interface RequestPart { fun b(): Any?; val b: RequestLeaf }
private interface RequestLeaf { val b: Any? }

class SelectorTask : Lambda<Any?>, Function0<Any?> {
    /**
     * Selects the branch of invoke; any value outside 0 through 6 takes the final certificate
     * branch.
     */
    val kind: Int
    /**
     * The object the action works on: kind 2 reads it as a RouteSelector, kind 1 and kinds outside
     * 0 through 6 as a CertificatePinner, and kind 6 as the ObjectRef that receives the result.
     */
    val target: Any?
    val proxy: Any?
    val request: Any?

    constructor(session: q_2, listener: ChangeList, callback: F0_2, options: c0_2) : super(0) {
        this.kind = 0
        this.target = session
        this.proxy = listener
        this.request = callback
    }

    /**
     * Builds a kind 2 task whose invoke resolves proxies for the URL p1.
     */
    constructor(p: RouteSelector, p1: HttpUrl) : super(0) {
        this.kind = 2
        this.target = p
        // A proxy set on the address is used as is; otherwise selectProxies consults the request URI.
        this.proxy = p.address.proxy
        this.request = p1
    }

    /**
     * The caller picks the kind, and each slot must hold the type that kind casts it to, or invoke
     * throws ClassCastException.
     */
    constructor(target: Any?, proxy: Any?, request: Any?, kind: Int) : super(0) {
        this.kind = kind
        this.target = target
        this.proxy = proxy
        this.request = request
    }

    /**
     * Returns the proxies to try, in order. When the address has its own proxy, that proxy is
     * returned alone. When the URL's URI has no host, NO_PROXY is returned alone. Otherwise the
     * selector's answer is returned, with a fallback to NO_PROXY when that answer is null or
     * empty.
     */
    fun selectProxies(): List<Proxy> {
        val proxy = proxy as Proxy?
        if (proxy != null) {
            return listOf(proxy)
        }
        val uri = (request as HttpUrl).toUri()
        return if (uri.host == null) {
            immutableListOf(
                Proxy.NO_PROXY
            )
        } else {
            val select = (((target as RouteSelector).address) as Address).proxySelector.select(uri)
            if (select != null && select.isNotEmpty()) {
                // The selector's list is copied into an unmodifiable list, so later changes to the
                // list the selector returned do not reach the caller.
                java.util.Collections.unmodifiableList(
                    ArrayList(select)
                )
            } else {
                immutableListOf(
                    Proxy.NO_PROXY
                )
            }
        }
    }

    override fun invoke(): Any? {
        return when (this.kind) {
            0 -> {
                val session = this.target as q_2
                val tracker = session.changeListWriter
                val listener = this.proxy as ChangeList
                val callback = this.request as F0_2
                val previousListener = tracker.changeList
                try {
                    tracker.changeList = listener
                    val savedD = session.reader
                    val savedN = session.nodeCountOverrides
                    val savedU = session.providerUpdates
                    session.nodeCountOverrides = null
                    session.providerUpdates = null
                    try {
                        session.reader = callback
                        val savedE = tracker.implicitRootStart
                        try {
                            tracker.implicitRootStart = false
                            throw NullPointerException()
                        } finally {
                            tracker.implicitRootStart = savedE
                        }
                    } finally {
                        session.reader = savedD
                        session.nodeCountOverrides = savedN
                        session.providerUpdates = savedU
                    }
                } finally {
                    tracker.changeList = previousListener
                }
            }

            // Cleans the handshake's peer certificates against the address host. The !! throws
            // NullPointerException when the pinner has no chain cleaner, whereas the final branch
            // then returns the list as given.
            1 -> {
                val cleaner = (this.target as CertificatePinner).certificateChainCleaner!!
                val peerCertificates = (this.proxy as Handshake).peerCertificates
                cleaner.clean(peerCertificates, (request as Address).url.host)
            }

            2 -> {
                selectProxies()
            }

            // Lookahead placement: each child's lookahead placeOrder is set to Int.MAX_VALUE
            // before placeChildren. A child whose order changed and is still at Int.MAX_VALUE
            // afterwards has its subtree marked not placed. Every child must have a lookahead
            // delegate, or the !! calls throw.
            3 -> {
                val measurePass = this.target as LayoutNodeLayoutDelegate.LookaheadPassDelegate
                val delegate = measurePass.innerCoordinator.layoutNode.layoutDelegate // the outer delegate
                delegate.nextChildLookaheadPlaceOrder = 0
                val children = delegate.layoutNode._children
                val childCount = children.size
                if (childCount > 0) {
                    val content = children.content
                    var index = 0
                    do {
                        val child = (content[index] as LayoutNode).layoutDelegate.lookaheadPassDelegate!!
                        child.previousPlaceOrder = child.placeOrder
                        child.placeOrder = Int.MAX_VALUE
                        if (child.measuredByParent == LayoutNode.UsageByParent.InLayoutBlock) {
                            child.measuredByParent = LayoutNode.UsageByParent.NotUsed
                        }
                    } while (++index < childCount)
                }
                val currentDelegate = delegate
                val currentChildren = currentDelegate.layoutNode._children
                val currentCount = currentChildren.size
                if (currentCount > 0) {
                    val content = currentChildren.content
                    var index = 0
                    do {
                        val child = (content[index] as LayoutNode).layoutDelegate.lookaheadPassDelegate!!
                        child.alignmentLines.usedDuringParentLayout = false
                    } while (++index < currentCount)
                }
                // When the inner coordinator has a lookahead delegate, its isPlacingForAlignment
                // value is copied to the outer lookahead delegate of each child of request's node
                // while placeChildren runs. The second check reads lookaheadDelegate again after
                // placement and resets those children to false.
                val parentState = measurePass.innerCoordinator.lookaheadDelegate
                val parentDelegate = this.request as LayoutNodeLayoutDelegate
                if (parentState != null) {
                    val flag = parentState.isPlacingForAlignment
                    val childList = parentDelegate.layoutNode.children
                    val size = childList.size
                    for (i in 0 until size) {
                        val childState = ((childList[i] as LayoutNode).nodes.outerCoordinator as NodeCoordinator).lookaheadDelegate
                        if (childState != null) {
                            childState.isPlacingForAlignment = flag
                        }
                    }
                }
                (this.proxy as LookaheadDelegate).measureResult.placeChildren()
                if (measurePass.innerCoordinator.lookaheadDelegate != null) {
                    val childList = parentDelegate.layoutNode.children
                    val size = childList.size
                    for (i in 0 until size) {
                        val childState = ((childList[i] as LayoutNode).nodes.outerCoordinator as NodeCoordinator).lookaheadDelegate
                        if (childState != null) {
                            childState.isPlacingForAlignment = false
                        }
                    }
                }
                // Only a child that moved to Int.MAX_VALUE is marked not placed. E.g. previous 2
                // and current Int.MAX_VALUE marks it, previous 2 and current 2 changes nothing,
                // and previous and current both Int.MAX_VALUE also change nothing.
                val root = currentDelegate.layoutNode
                val placedChildren = root._children
                val placedCount = placedChildren.size
                if (placedCount > 0) {
                    val content = placedChildren.content
                    var index = 0
                    do {
                        val child = (content[index] as LayoutNode).layoutDelegate.lookaheadPassDelegate!!
                        val previousOrder = child.previousPlaceOrder
                        val currentOrder = child.placeOrder
                        if (previousOrder != currentOrder && currentOrder == Int.MAX_VALUE) {
                            child.markSubtreeAsNotPlaced()
                        }
                    } while (++index < placedCount)
                }
                // Alignment use from this placement is saved as the previous value for the next
                // pass.
                val finalChildren = root._children
                val finalCount = finalChildren.size
                if (finalCount > 0) {
                    val content = finalChildren.content
                    var index = 0
                    do {
                        val child = (content[index] as LayoutNode).layoutDelegate.lookaheadPassDelegate!!
                        val lines = child.alignmentLines
                        lines.previousUsedDuringParentLayout = lines.usedDuringParentLayout
                    } while (++index < finalCount)
                }
                Unit
            }

            // Draws the coordinator's contained draw modifiers onto the canvas held in proxy.
            4 -> {
                NodeCoordinator.graphicsLayerScope
                (this.target as NodeCoordinator).drawContainedDrawModifiers(this.proxy as Canvas) // 1.6.7 takes no GraphicsLayer (request)
                Unit
            }

            5 -> {
                // Removes both the attach-state listener and the pooling-container listener from
                // the view, so neither is called for that view afterwards.
                val view = this.target as AbstractComposeView
                view.removeOnAttachStateChangeListener(this.proxy as View.OnAttachStateChangeListener)
                val listener = this.request as PoolingContainerListener
                view.removePoolingContainerListener(listener)
                Unit
            }

            // Asks the source for a connection for the node and stores whatever it returns in the
            // ObjectRef held in target, so code holding that ObjectRef sees it once invoke
            // returns.
            6 -> {
                val source = (this.proxy as RequestOwner).r
                val node = this.request as RequestNode
                val requestConnection = source.a(node.b.b(), node.b.b.b, node)
                @Suppress("UNCHECKED_CAST")
                (this.target as Ref.ObjectRef<Any?>).element = requestConnection
                Unit
            }

            else -> {
                // Without a chain cleaner the certificates are returned as given; otherwise they
                // are cleaned for the host name in request. Either way each element is cast to
                // X509Certificate, so a non-X509 certificate throws ClassCastException.
                val cleaner = (target as CertificatePinner).certificateChainCleaner
                @Suppress("UNCHECKED_CAST")
                val list = proxy as List<Certificate>
                val cleaned = (if (cleaner != null) cleaner.clean(list, request as String) else list) as Iterable<*>
                cleaned.map { it as X509Certificate }
            }
        }
    }
}
