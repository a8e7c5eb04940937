/*
 * A two-argument suspend-style predicate that reports whether a t0_2 state equals ShutDown. invoke
 * builds a fresh instance through create, stores the state in it, and runs invokeSuspend at once
 * with M6.n_2.a.
 */
package app.control;

import B.t0_2;

public final class ShutdownStateCheck extends T6.i implements a7.e_2 {
    public Object state;

    @Override
    public final R6.d_2 create(Object value, R6.d_2 continuation) {
        ShutdownStateCheck shutdownStateCheck = new ShutdownStateCheck(2, continuation);
        shutdownStateCheck.state = value;
        return shutdownStateCheck;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        return ((ShutdownStateCheck) create((t0_2) first, (R6.d_2) second)).invokeSuspend(M6.n_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // K1.a_2.N is given the incoming result before the comparison is made.
        K1.a_2.N(result);
        return Boolean.valueOf(((t0_2) this.state) == t0_2.ShutDown);
    }

    public ShutdownStateCheck(int arity, R6.d_2 completion) {
        super(arity, completion);
    }
}
