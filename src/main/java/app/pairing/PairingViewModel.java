/*
 * Keeps the current PairingState in a mutable state flow and exposes it read-only through
 * stateFlow; setPairingProgress replaces the progress while keeping the two flags.
 */
package app.pairing;

import androidx.lifecycle.ViewModel;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class PairingViewModel
extends ViewModel {
    /**
     * Starts at progress 0 with isPairing and isSuccess both false.
     */
    public final MutableStateFlow<PairingState> state = StateFlowKt.MutableStateFlow(new PairingState(0.0f, false, false));
    public final StateFlow<PairingState> stateFlow = FlowKt.asStateFlow(this.state);

    public final void setPairingProgress(float progress) {
        MutableStateFlow<PairingState> state = this.state;
        // Mask 6 takes isPairing and isSuccess from the current value, so the false arguments are
        // ignored and only progress changes.
        PairingState next = PairingState.copy$default((PairingState) state.getValue(), progress, false, false, 6);
        state.setValue(next);
    }
}
