/*
 * Runs the pairing screen's timed finish inside a coroutine: one-second pauses set progress to 0.7
 * and then 1.0, two state copies follow, and then the activity closes.
 */
package app.pairing

import com.teltetix.mirrorbros.usb.DevicePairingActivity
import kotlinx.coroutines.delay

suspend fun DevicePairingActivity.playPairingAnimation() {
    delay(1000)
    viewModel.value.setPairingProgress(0.7f)
    delay(1000)
    viewModel.value.setPairingProgress(1.0f)
    delay(1000)
    val pairingState = viewModel.value.state
    pairingState.value = PairingState.`copy$default`(pairingState.value, 0f, false, true, 3)
    delay(2000)
    val finalState = viewModel.value.state
    finalState.value = PairingState.`copy$default`(finalState.value, 0f, false, false, 5)
    finish()
}
