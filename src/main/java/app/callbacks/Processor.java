/*
 * Declares one call that maps data plus a Kotlin property reference to a result object.
 */
package app.callbacks;

import kotlin.reflect.KProperty;

public
interface Processor {

    public abstract
    Object process(Object data, KProperty callback);
}
