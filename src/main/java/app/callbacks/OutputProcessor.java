/*
 * Extends Processor with an update call taking data, a Kotlin property reference and an extra
 * value.
 */
package app.callbacks;

import kotlin.reflect.KProperty;

public
interface OutputProcessor extends Processor {

    public abstract
    void update(Object data, KProperty callback, Object extra);
}
