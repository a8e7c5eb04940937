/*
 * Supplies a dispatcher built around one of four qualified Executor registrations, picked by the
 * kind each shared instance was created with. Each call to f looks the executor up in the given
 * container and wraps it in a new P_2.
 */
package app.executors;

import A5.f_2;
import A5.y_2;

import L5.b_2;

import b7.h_2;

import java.util.concurrent.Executor;

import m7.P_2;

import z5.c_2;
import z5.d_2;

/**
 * Wraps the executor registered under the qualifier picked by {@code kind} into a dispatcher.
 */
public final class ExecutorFactory implements f_2 {

    /**
     * Kinds 0 to 3 match the switch below: 0 uses qualifier z5.a_2, 1 uses c_2, 2 uses z5.b_2 and
     * 3 uses d_2.
     */
    public final static ExecutorFactory BLOCKING = new ExecutorFactory(0);
    public final static ExecutorFactory LIGHTWEIGHT = new ExecutorFactory(1);
    public final static ExecutorFactory BACKGROUND = new ExecutorFactory(2);
    public final static ExecutorFactory UI = new ExecutorFactory(3);

    public final int kind;

    public ExecutorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object f(b_2 c) {
        switch (kind) {
            case 0: {
                Object service = c.b(new y_2(z5.a_2.class, Executor.class));
                h_2.d(service, "c.get(Qualified.qualifie…a, Executor::class.java))");
                Executor e = (Executor) service;
                return new P_2(e);
            }
            case 1: {
                Object service = c.b(new y_2(c_2.class, Executor.class));
                h_2.d(service, "c.get(Qualified.qualifie…a, Executor::class.java))");
                Executor e = (Executor) service;
                return new P_2(e);
            }
            case 2: {
                Object service = c.b(new y_2(z5.b_2.class, Executor.class));
                h_2.d(service, "c.get(Qualified.qualifie…a, Executor::class.java))");
                Executor e = (Executor) service;
                return new P_2(e);
            }
            // Kind 3 and any kind outside 0 to 2 land here and use qualifier d_2.
            default: {
                Object service = c.b(new y_2(d_2.class, Executor.class));
                h_2.d(service, "c.get(Qualified.qualifie…a, Executor::class.java))");
                Executor e = (Executor) service;
                return new P_2(e);
            }
        }
    }

}
