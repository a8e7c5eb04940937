package app.callbacks;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import media.PacketDecoder;

/**
 * kind 5: reports what a decoder's PacketConsumer does with its input; an action is logged only
 * when it differs from the last one, which lastAction keeps.
 */
public final class ConsumerCallback extends Lambda implements Function1 {
    public final Object target;
    public final Ref.ObjectRef lastAction;
    public final int kind;

    public ConsumerCallback(Object target, Ref.ObjectRef lastAction, int kind) {
        super(1);
        this.target = target;
        this.lastAction = lastAction;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object action) {
        if (!Intrinsics.areEqual(action, this.lastAction.element)) {
            Log.d(((PacketDecoder) this.target).getLogTag(), "PacketConsumer: " + action);
            this.lastAction.element = action;
        }
        return Unit.INSTANCE;
    }
}
