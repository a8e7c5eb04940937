/*
 * Receives the results of one media search for a YouTubeCastSession and turns them into playback.
 * It is tied to the table index and settings that started the search. onMediaFound tries to find a
 * video stream whose height matches that entry. On a miss it starts a search with the next table
 * entry; at the last entry it falls back to the "basic" source or reports a video error. Media
 * errors go straight to the session's video state listener.
 */
package com.teltetix.mirrorbros.youtube_cast

import android.util.Log
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class YouTubeMediaCallback(
    private val session: YouTubeCastSession,
    private val mediaOptionItemIndex: Int,
    private val mediaOptionItem: VideoSettings
) {
    private fun getAudioSource(obj: JSONObject): String? {
        return try {
            // A missing "audio" key or an empty array throws a JSONException, and in that case the
            // method returns null.
            obj.getJSONArray("audio").getJSONObject(0).getString("src")
        } catch (e: JSONException) {
            Log.e("YouTubeTXSessionImp", "getAudioSource: failed", e)
            null
        }
    }

    private fun getVideoSource(obj: JSONObject): String {
        var str = ""
        if (obj.has("video")) {
            val videoArray = obj.getJSONArray("video")
            val mapVideo = parseVideoJSONArrayIntoMap(videoArray)

            // Only an exact match on the entry's height counts. Otherwise the method returns an
            // empty string, which onMediaFound treats as a miss.
            if(mapVideo.containsKey(mediaOptionItem.max)) {
                str = mapVideo[mediaOptionItem.max]!!.getString("src")
            }
        }

        return str
    }

    private fun getVideoTitle(obj: JSONObject): String {
        var str = ""
        if (obj.has("title")) {
            str = obj.getString("title")
        }
        return str
    }

    // Separate video and audio streams are both present
    private fun isMpegDashFormat(obj: JSONObject): Boolean {
        return obj.has("video") && obj.has("audio")
    }


    fun onMediaFound(jsonMsg: String) {
        Log.d("YouTubeTXSessionImp", "onMediaFound: $jsonMsg")
        val jsonObject = JSONObject(jsonMsg)
        val videoSource = getVideoSource(jsonObject)
        val title = getVideoTitle(jsonObject)

        if (videoSource == "" ) {
            // When the last table entry has been tried, the search stops and the "basic" stream is
            // used; before that, the search moves to the next entry.
            if (mediaOptionItemIndex + 1 == session.mediaOptionTable.size) {
                val str = jsonObject.optJSONArray("basic")?.optJSONObject(0)?.optString("src")
                if (!str.isNullOrEmpty()) {
                    session.playVideo(str, 0f)
                } else {
                    session.videoStateListener?.onVideoError()
                }
            } else {
                session.searchMediaSourceAndPlay(mediaOptionItemIndex + 1)
            }
        } else {
            val audioSource: String? = getAudioSource(jsonObject)
            // Separate video and audio URLs are played together only when both keys are present
            // and the first audio src could be read; otherwise the video URL is played alone.
            if (isMpegDashFormat(jsonObject) && audioSource != null) {
                session.playMedia(videoSource, audioSource, 0.0f)
            } else {
                session.playVideo(videoSource, 0f)
            }
            if (title.length > 0) {
                session.setTitle(title)
            }
        }
    }

    fun onMediaError(errorCode: String, errorMsg: String) {
        Log.d("YouTubeTXSessionImp", "onMediaError: $errorMsg")
        val videoStateListener = session.videoStateListener
        videoStateListener?.onVideoError()
    }

    fun onVideoFound(src: String, page: String, title: String, image: String, url: String, type: String) {
        Log.d("YouTubeTXSessionImp", "onVideoFound: $src")
    }

    fun onPlaylistFound(jsonMsg: String) {
        Log.d("YouTubeTXSessionImp", "onPlaylistFound: $jsonMsg")
    }

    private fun parseVideoJSONArrayIntoMap(array: JSONArray?): Map<Int?, JSONObject?> {
        val videoMap = LinkedHashMap<Int?, JSONObject?>()
        for (i in 0 until array!!.length()) {
            val jsonObj= array.getJSONObject(i)
            val height = jsonObj.getString("height")
            // Heights that do not parse as integers are skipped. When two entries share a height,
            // the later one replaces the earlier. The entries are then ordered by
            // PairValueComparator, and toMap keeps that order.
            height.toIntOrNull()?.let { heightInt ->
                videoMap[heightInt] = jsonObj
            }
        }
        val sortedData = videoMap.toList().sortedWith(PairValueComparator())
        return sortedData.toMap()
    }
}
