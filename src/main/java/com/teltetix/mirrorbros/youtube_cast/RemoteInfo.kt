/*
 * Pairs a remote's name with its id.
 */
package com.teltetix.mirrorbros.youtube_cast

data class RemoteInfo(val name: String, val id: String)
