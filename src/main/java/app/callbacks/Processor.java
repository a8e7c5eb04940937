package app.callbacks;

import i7.c_2;

/**
 * Takes data with a c_2 callback and returns an Object result.
 */
public
interface Processor {

    public abstract
    Object process(Object data, c_2 callback);
}
