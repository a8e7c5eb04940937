/*
 * Gives g_2 implementers a default value, which is always the shared DefaultValue.INSTANCE.
 */
package app.options;

import g0.g_2;

public
interface DefaultOptionsProvider extends g_2 {

    default
    DefaultValue getDefaultValue() {
        return DefaultValue.INSTANCE;
    }
}
