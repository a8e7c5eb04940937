/*
 * Listener contract for receiving a Dirtiable node, built on the base listener type.
 */
package R;

import app.events.BaseListener;

public interface NodeListener extends BaseListener {
    void dispatch(Dirtiable dirtiable);
}
