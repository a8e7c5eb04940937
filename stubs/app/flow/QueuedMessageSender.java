/*
 * Stand-in for firebase-sessions' SessionLifecycleClient coroutine that sends the lifecycle messages
 * queued before the service connected (firebase-sessions is not served). Like the library with no
 * registered subscriber (none exists in this app), it sends nothing and logs that it skipped them.
 */
package app.flow;

import android.util.Log;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class QueuedMessageSender extends Lambda implements Function2 {
    public final Object client;
    public final List messages;

    public QueuedMessageSender(Object client, List messages, Continuation continuation) {
        super(2);
        this.client = client;
        this.messages = messages;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        Log.d("SessionLifecycleClient", "Data Collection is disabled for all subscribers. Skipping " + this.messages.size() + " queued messages");
        return Unit.INSTANCE;
    }
}
