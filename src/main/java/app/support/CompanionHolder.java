/*
 * Exposes one shared Logger instance as the static Companion.
 */
package app.support;

import org.jetbrains.annotations.NotNull;

public abstract class CompanionHolder {
    @NotNull
    public static final Logger Companion = new Logger();
    public static final int $stable = 0;
}
