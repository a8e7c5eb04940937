package app.pairing

import com.teltetix.mirrorbros.usb.DevicePairingActivity
import kotlinx.coroutines.delay

suspend fun DevicePairingActivity.playPairingAnimation() {
    delay(1000)
    viewModel.value.setPairingProgress(0.7f)
    delay(1000)
    viewModel.value.setPairingProgress(1.0f)
    delay(1000)
    val pairingState = viewModel.value.pairingState
    pairingState.value = pairingState.value.copy(success = true)
    delay(2000)
    val finalState = viewModel.value.pairingState
    finalState.value = finalState.value.copy(inProgress = false)
    finish()
}
