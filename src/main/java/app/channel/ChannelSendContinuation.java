/*
 * Serves as the continuation object for a suspended ChannelBuffer.send call. On resumption it
 * records the result and re-enters send, passing itself.
 */
package app.channel;

import app.buffer.ChannelBuffer;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.Job;

public final class ChannelSendContinuation extends ContinuationImpl {

        public Object result;
        public int label;
        public final ChannelBuffer channel;
        public Job pending;
        public ChannelBuffer owner;
        public CoroutineScopeArg collector;
        public CollectorSlot slot;

        public ChannelSendContinuation(ChannelBuffer channel, Continuation intercepter) {
            super(intercepter);
            this.channel = channel;
        }

        @Override
        public final Object invokeSuspend(Object session) {
            this.result = session;
            // Setting the sign bit of label marks this continuation as one being resumed, so send
            // continues from its saved state rather than starting a new call.
            this.label |= Integer.MIN_VALUE;
            ChannelBuffer.send(this.channel, null, this);
            // Suspension is reported to the caller whatever send itself returned.
            return CoroutineSingletons.COROUTINE_SUSPENDED;
        }
    }
