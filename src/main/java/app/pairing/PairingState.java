/*
 * Immutable value holding pairing progress and two status flags, with value-based equality,
 * hashing and text form. copy$default builds a changed copy, taking each field either from an
 * argument or from an existing state according to a bitmask.
 */
package app.pairing;

public final class PairingState {
    public final boolean isSuccess;
    public final boolean isPairing;
    public final float pairingProgress;

    public PairingState(float pairingProgress, boolean isPairing, boolean isSuccess) {
        this.pairingProgress = pairingProgress;
        this.isPairing = isPairing;
        this.isSuccess = isSuccess;
    }

    // Each set bit in mask takes that value from state instead of the argument.
    public static PairingState copy$default(PairingState state, float progress, boolean pairing, boolean success, int mask) {
        // Bit 1 keeps progress, bit 2 keeps isPairing and bit 4 keeps isSuccess; with mask 6,
        // copying (0.2, true, false) with progress 0.5 gives (0.5, true, false).
        if ((mask & 1) != 0) {
            progress = state.pairingProgress;
        }
        if ((mask & 2) != 0) {
            pairing = state.isPairing;
        }
        if ((mask & 4) != 0) {
            success = state.isSuccess;
        }
        return new PairingState(progress, pairing, success);
    }

    @Override
    public final String toString() {
        return "PairingState(pairingProgress=" + this.pairingProgress + ", isPairing=" + this.isPairing + ", isSuccess=" + this.isSuccess + ")";
    }

    @Override
    public final int hashCode() {
        // Combines the fields with multiplier 31 in the order equals compares them, so states that
        // are equal hash alike.
        int result = Float.hashCode(this.pairingProgress);
        result = result * 31 + Boolean.hashCode(this.isPairing);
        return result * 31 + Boolean.hashCode(this.isSuccess);
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof PairingState)) {
            return false;
        }
        PairingState pairingState = (PairingState)object;
        // Float.compare instead of == makes NaN equal NaN and 0.0f differ from -0.0f, consistent
        // with Float.hashCode.
        if (Float.compare(this.pairingProgress, pairingState.pairingProgress) != 0) {
            return false;
        }
        if (this.isPairing != pairingState.isPairing) {
            return false;
        }
        return this.isSuccess == pairingState.isSuccess;
    }
}
