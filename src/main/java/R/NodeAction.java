/*
 * Single-argument callbacks chosen by a kind code. Kind 0 invalidates a Dirtiable argument, and
 * the other kinds read a NodeKey and return the shared PacketRenderer instance.
 */
package R;

import app.functions.Callback1;
import app.functions.FunctionBase;
import app.values.UnitValue;

public final class NodeAction extends FunctionBase implements Callback1 {
    public static final NodeAction INVALIDATE_ACTION = new NodeAction(1, 0);
    public static final NodeAction PRIMARY_ACTION = new NodeAction(1, 1);
    public static final NodeAction SECONDARY_ACTION = new NodeAction(1, 2);
    public final int kind;

    public NodeAction(int i, int i2) {
        super(i);
        this.kind = i2;
    }

    @Override // app.functions.Callback1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            // The argument must be a Dirtiable, or the cast throws ClassCastException. The result
            // is the unit value.
            case 0:
                ((R.Dirtiable) obj).invalidate();
                return UnitValue.INSTANCE;
            // Kinds 1 and 2 both cast the argument to NodeKey, so any other argument throws, and
            // both return the same PacketRenderer.INSTANCE.
            case 1: {
                int value = ((NodeKey) obj).value;
                return PacketRenderer.INSTANCE;
            }
            default: {
                int value = ((NodeKey) obj).value;
                return PacketRenderer.INSTANCE;
            }
        }
    }
}
