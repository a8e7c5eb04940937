/*
 * Forwards one event code and argument from a stream client to the owning control unit's audio
 * session, reached through the client's receiver context.
 */
package app.remotecontrol2;

import app.remotecontrol2.ControlUnit;
import app.session.StreamClient;
import app.receiver.ReceiverContext;

public final class EventDispatchTask implements Runnable {
    public final StreamClient source;
    public final int eventCode;
    public final int eventArg;

    public EventDispatchTask(StreamClient source, int eventCode, int eventArg) {
        this.source = source;
        this.eventCode = eventCode;
        this.eventArg = eventArg;
    }

    @Override
    public void run() {
        // The client's extra must be a ReceiverContext whose owner is a ControlUnit; otherwise the
        // casts throw ClassCastException.
        ReceiverContext ctx = (ReceiverContext) this.source.extra;
        Object obj = ctx.owner;
        ControlUnit unit = (ControlUnit) obj;

        app.control2.ControlUnit audioSession = unit.audioSession;
        // Without an audio session the event is dropped.
        if (audioSession != null) {
            audioSession.onTXRequestPosition(unit, eventCode, eventArg);
        }
    }
}
