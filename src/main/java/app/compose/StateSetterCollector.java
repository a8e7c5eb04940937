/*
 * Collects emitted values into a SessionDelegate by setting its value for each one; both kinds
 * behave identically.
 */
package app.compose;

import app.control.SessionDelegate;

import app.channel.CoroutineScopeArg;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public final class StateSetterCollector implements CoroutineScopeArg {

        public StateSetterCollector(SessionDelegate coroutine, int i) {
            this.kind = i;
            this.state = coroutine;
        }

        @Override // app.channel.CoroutineScopeArg
        public Object emit(Object value, Continuation next) {
            switch (this.kind) {
                case 0:
                    this.state.setValue(value);
                    return Unit.INSTANCE;
                default:
                    this.state.setValue(value);
                    return Unit.INSTANCE;
            }
        }

        public final SessionDelegate state;
        public final int kind;
    }
