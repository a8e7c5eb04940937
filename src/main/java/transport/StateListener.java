package transport;

import peers.PeerState;

// Records each state change of a peer into its PeerState.
public final class StateListener {
    public final PeerState state;
    public final int kind;

    public StateListener(PeerState state, int kind) {
        this.state = state;
        this.kind = kind;
    }

    public void onStateChanged(int value) {
        state.value = value;
    }
}
