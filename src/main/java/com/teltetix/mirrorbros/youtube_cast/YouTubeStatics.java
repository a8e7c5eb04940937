/*
 * Holds no state or members; both constructors end in the private empty constructor.
 */
package com.teltetix.mirrorbros.youtube_cast;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class YouTubeStatics {

    public YouTubeStatics(DefaultConstructorMarker marker) {
        this();
    }

    private YouTubeStatics() {
    }
}
