/*
 * Callback that receives the screen id string passed on by ScreenIdReceiver.
 */
package com.teltetix.mirrorbros.youtube_cast;

import org.jetbrains.annotations.NotNull;

public interface ScreenIdListener {
    void onGenerateScreenId(@NotNull String screenId);
}
