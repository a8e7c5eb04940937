/*
 * Playlist state whose video IDs are kept as one comma-separated string.
 */
package com.teltetix.mirrorbros.youtube_cast

data class Playlist(
    val listId: String,
    val currentTime: Int,
    val videoId: String,
    private var videoIds: String,
    var currentIndex: Int
) {
    /**
     * Splits on commas and trims each part, so "a, b" gives [a, b], and an empty string gives one
     * empty ID.
     */
    fun getVideoIdList(): List<String> {
        return videoIds.split(",").map { it.trim() }
    }
}
