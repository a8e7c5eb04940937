/*
 * Adapts a Kotlin Function1 to Java's Function and Consumer, with kind choosing how each call is
 * dispatched. apply serves kinds 0, 1, 4, 6, 9, 10 and 12, and accept serves 2, 3, 5, 7, 8, 11 and
 * 13. Either method sends any other kind to a plain invoke of the function. Kinds routed to
 * YouTubeCastReceiver or StartPairingAction leave the call and any cast to those helpers.
 */
package app.support;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import java.util.function.Consumer;
import java.util.function.Function;

import com.teltetix.mirrorbros.PublicIPCService;
import com.teltetix.mirrorbros.aircontrol.AirControlWebSocketServer;
import com.teltetix.mirrorbros.youtube_cast.YouTubeCastReceiver;
import com.teltetix.mirrorbros.youtube_cast.StartPairingAction;

public final class ConsumerFunctionAdapter implements Consumer, Function {

    /**
     * Fixed at construction, and the same object answers both apply and accept. A kind meant for
     * one method still works in the other through its default branch. For example, kind 1 makes
     * apply(x) return f(x) as a Boolean, while accept(x) falls to default and only invokes f.
     */
    public final int kind;
    public final Function1 function;

    public ConsumerFunctionAdapter(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public Object apply(Object obj) {
        Function1 tmp0;
        // Kinds 0, 1 and unlisted values call the function directly. 0 and default cast the result
        // to Unit and 1 to Boolean, so another return type throws ClassCastException.
        switch (kind) {
            case 0:
                tmp0 = this.function;
                // Rejects a null function with an exception before invoking it; the helper-based
                // branches skip this check.
                Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
                return (Unit) tmp0.invoke(obj);

            case 1:
                tmp0 = this.function;
                Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
                return (Boolean) tmp0.invoke(obj);

            case 9:
                return YouTubeCastReceiver.invokeStartMappingCallback(this.function, obj);

            case 6:
                return YouTubeCastReceiver.invokeScreenIdCallback(this.function, obj);

            case 10:
                return YouTubeCastReceiver.invokeStartResultCallback(this.function, obj);

            case 12:
                return YouTubeCastReceiver.invokeSendEventCallback(this.function, obj);

            case 4:
                return YouTubeCastReceiver.invokePollingResultCallback(this.function, obj);

            default:
                tmp0 = this.function;
                Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
                return (Unit) tmp0.invoke(obj);
        }
    }

    @Override
    public void accept(Object obj) {
        Function1 tmp0 = this.function;
        // Whatever the function returns is discarded here.
        switch (kind) {
            case 2: {
                AirControlWebSocketServer.Companion companion = AirControlWebSocketServer.Companion;
                Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
                tmp0.invoke(obj);
                break;
            }
            case 3:
                YouTubeCastReceiver.invokeFirstBindCallback(tmp0, obj);
                break;
            case 5:
                YouTubeCastReceiver.invokeStartPollingCallback(tmp0, obj);
                break;
            case 7:
                YouTubeCastReceiver.invokeFirstBindFailureCallback(tmp0, obj);
                break;
            case 8:
                YouTubeCastReceiver.invokeRegisterPairingCallback(tmp0, obj);
                break;
            case 11:
                YouTubeCastReceiver.invokeStartCallback(tmp0, obj);
                break;
            case 13:
                StartPairingAction.callInvoke(tmp0, obj);
                break;
            // Also reached by kinds 0, 1, 4, 6, 9, 10, 12 and unknown values.
            default: {
                int state = PublicIPCService.NO_FLAGS;
                Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
                tmp0.invoke(obj);
                break;
            }
        }
    }
}
