/*
 * Snapshot of the current video, list, index, position and player state.
 */
package com.teltetix.mirrorbros.youtube_cast

data class NowPlaying(
    val videoId: String,
    val currentTime: Int,
    val listId: String,
    val currentIndex: Int,
    val state: PlayerState
) {
    /**
     * Turns every field into a string: numbers become decimal text and the state becomes its
     * stringValue.
     */
    fun toMap(): Map<String, String> {
        return mapOf<String, String>(
            "videoId" to videoId,
            "currentTime" to currentTime.toString(),
            "listId" to listId,
            "currentIndex" to currentIndex.toString(),
            "state" to state.stringValue
        )
    }
}
