/*
 * A one-argument callback that prunes entries from the captured o.u_2 slot table for a given
 * Subscription. It does anything only when three checks pass: the owner's field e still equals the
 * epoch captured at construction, b7.h_2.a accepts the captured table together with the owner's f,
 * and the subscription is a w_2. For each occupied slot whose stored c value differs from the
 * captured epoch, it passes that b entry and the owner to composition.g.t, does extra steps for
 * H_2 entries, and then removes the slot. Every path returns M6.n_2.a.
 */
package app.control;

import B.H_2;
import B.s0_2;
import B.w_2;

public final class ObserverRemovalLambda extends b7.i implements a7.c_2 {
    public final o.u_2 removals;
    public final s0_2 owner;
    public final int epoch;

    public ObserverRemovalLambda(s0_2 owner, int epoch, o.u_2 removals) {
        super(1);
        this.owner = owner;
        this.epoch = epoch;
        this.removals = removals;
    }

    @Override
    public final Object invoke(Object argument) {
        int matched;
        Subscription subscription = (Subscription) argument;
        s0_2 scope = this.owner;
        int currentEpoch = scope.e;
        int expectedEpoch = this.epoch;
        if (currentEpoch == expectedEpoch) {
            o.u_2 scopeRemovals = scope.f;
            o.u_2 ownRemovals = this.removals;
            if (b7.h_2.a(ownRemovals, scopeRemovals) && (subscription instanceof w_2)) {
                long[] metadata = ownRemovals.a;
                int lastIndex = metadata.length - 2;
                // Walk the occupied slots of each 8-slot metadata group
                if (lastIndex >= 0) {
                    int group = 0;
                    while (true) {
                        long slot = metadata[group];
                        // A group that fails this mask test is not scanned, but the group ==
                        // lastIndex check below still runs, so the walk keeps moving forward.
                        if ((((~slot) << 7) & slot & (-9187201950435737472L)) != (-9187201950435737472L)) {
                            // This is 8 for every group before the last and 7 for the last: at
                            // group == lastIndex, ~0 is -1, and -1 >>> 31 gives 1.
                            int count = 8 - ((~(group - lastIndex)) >>> 31);
                            for (int j = 0; j < count; j++) {
                                // Only slots whose low metadata byte is below 128 are read; the
                                // shift at the end of each step brings the next slot's byte into
                                // the low position.
                                if ((255 & slot) < 128) {
                                    // Slot index is group * 8 + j; for example, group 2 and j 3
                                    // give index 19.
                                    int index = (group << 3) + j;
                                    Object instance = ownRemovals.b[index];
                                    // Entries stamped with the captured epoch are left alone; any
                                    // other stamp sends the entry through the steps below and then
                                    // removes it.
                                    if (ownRemovals.c[index] != expectedEpoch) {
                                        matched = 1;
                                    } else {
                                        matched = 0;
                                    }
                                    if (matched != 0) {
                                        w_2 composition = (w_2) subscription;
                                        composition.g.t(instance, scope);
                                        if (instance instanceof H_2) {
                                            H_2 derivedState = (H_2) instance;
                                            // composition.k.u runs only when the b check on
                                            // composition.g.b returns false for this entry.
                                            if (!((o.w_2) composition.g.b).b(derivedState)) {
                                                composition.k.u(derivedState);
                                            }
                                            // scope.g may be null, and then this step is skipped.
                                            o.w_2 dependencies = scope.g;
                                            if (dependencies != null) {
                                                dependencies.g(instance);
                                            }
                                        }
                                    }
                                    // Removal comes last, after the entry has been handed to the
                                    // steps above.
                                    if (matched != 0) {
                                        ownRemovals.e(index);
                                    }
                                }
                                slot >>= 8;
                            }
                            // Only the last group has count 7, so this ends the walk right after
                            // that group is scanned.
                            if (count != 8) {
                                break;
                            }
                        }
                        if (group == lastIndex) {
                            break;
                        }
                        group++;
                    }
                }
            }
        }
        return M6.n_2.a;
    }
}
