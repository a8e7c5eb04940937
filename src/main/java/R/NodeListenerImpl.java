/*
 * Layout element that passes each dispatched node to its holder's callback. The holder must be
 * assigned before dispatch is called.
 */
package R;

import ui.layout.LayoutElement;

public final class NodeListenerImpl extends LayoutElement implements NodeListener {
    public FunctionHolder holder;

    @Override
    public final void dispatch(Dirtiable dirtiable) {
        this.holder.function.invoke(dirtiable);
    }
}
