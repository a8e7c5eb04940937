/*
 * log only rejects a null message and otherwise discards it, producing no output.
 */
package app.support;

import kotlin.jvm.internal.Intrinsics;

public final class Logger {
    public static void log(String str) {
        Intrinsics.checkNotNullParameter(str, "message");
    }
}
