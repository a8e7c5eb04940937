package app.callbacks;

import i7.c_2;

public
interface OutputProcessor extends Processor {

    /**
     * Adds an update step that takes an extra value beside data and callback.
     */
    public abstract
    void update(Object data, c_2 callback, Object extra);
}
