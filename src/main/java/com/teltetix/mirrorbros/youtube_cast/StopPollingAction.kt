/*
 * Suspending entry point that closes the receiver's polling stream.
 */
package com.teltetix.mirrorbros.youtube_cast

suspend fun StopPollingAction() {
    YouTubeCastReceiver.closePollingStream()
}
