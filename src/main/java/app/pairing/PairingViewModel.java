package app.pairing;

import androidx.lifecycle.ViewModel;

import app.flow.MutableState;
import app.flow.ReadOnlyState;
import app.flow.StateFlows;

public final class PairingViewModel
extends ViewModel {
    public final MutableState state = StateFlows.create(new PairingState(0.0f, false, false));
    public final ReadOnlyState stateFlow = new ReadOnlyState(this.state);

    public final void setPairingProgress(float progress) {
        MutableState state = this.state;
        PairingState next = PairingState.copy$default((PairingState) state.getValue(), progress, false, false, 6);
        state.updateState(null, next);
    }
}
