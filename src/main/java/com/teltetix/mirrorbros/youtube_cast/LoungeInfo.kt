/*
 * Holds a lounge token with its expiration, lifespan and refresh interval values.
 */
package com.teltetix.mirrorbros.youtube_cast

data class LoungeInfo(
    val expiration: Long,
    val loungeTokenLifespanMs: Long,
    val refreshIntervalInMillis: Long,
    val loungeToken: String)
