/*
 * Playback position, duration and player state, which can be flattened into a map of strings.
 */
package com.teltetix.mirrorbros.youtube_cast

data class PlaybackState2(
    val currentTime: Int,
    val state: PlayerState,
    val duration: Int
) {
    /**
     * Ints are rendered with toString, so a currentTime of 42 maps to "42".
     */
    fun toMap(): Map<String, String> {
        return mapOf<String, String>(
            "currentTime" to currentTime.toString(),
            "state" to state.stringValue,
            "duration" to duration.toString()
        )
    }
}
