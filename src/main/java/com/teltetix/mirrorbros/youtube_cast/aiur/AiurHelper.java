package com.teltetix.mirrorbros.youtube_cast.aiur;

import org.jetbrains.annotations.NotNull;

public final class AiurHelper {

    public final static int $stable = 0;

    @NotNull
    public final static DynamicDetectUpdater Companion = new DynamicDetectUpdater(null);

    @NotNull
    private final static String TAG = "AiurHelper";
}
