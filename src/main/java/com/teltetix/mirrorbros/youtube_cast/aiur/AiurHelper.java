/*
 * Static entry point that forwards updateDynamicDetectJS to the DynamicDetectUpdater held in the
 * Companion field, which starts an asynchronous script download.
 */
package com.teltetix.mirrorbros.youtube_cast.aiur;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public final class AiurHelper {

    public final static int $stable = 0;

    @NotNull
    public final static DynamicDetectUpdater Companion = new DynamicDetectUpdater(null);

    @NotNull
    private final static String TAG = "AiurHelper";

    /** The companion's updateDynamicDetectJS as a static (MainActivity.onStart). */
    public static void updateDynamicDetectJS(@NotNull Context context) {
        Companion.updateDynamicDetectJS(context);
    }
}
