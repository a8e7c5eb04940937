package app.video.session;

import B.O0_2;

import O2.r_2;

import a0.m_2;

import g0.w_2;

/**
 * Each field is cast at its use site, so the stored object must fit every cast applied to it.
 */
public final class TrackBufferState {
    public boolean released;
    public Object trackOutput;
    public Object bufferPool;
    public Object sampleSource;
    public Object decoderInput;

    public int process(N5.a_2 event, m_2 positions, boolean flag) {
        g0.l_2 results = (g0.l_2) this.decoderInput;
        // released also guards reentry: while process runs it is true, so nested calls return 0
        // and cancel does nothing; finally always resets it to false.
        if (this.released) {
            return 0;
        }
        try {
            this.released = true;
            N5.a_2 processed = ((r_2) this.sampleSource).E(event, positions);
            o.l_2 changes = (o.l_2) processed.b;
            // Every change is handled unless one of them has d or h set
            boolean handleAll = true;
            int size = changes.g();
            for (int index = 0; index < size; index++) {
                a0.i change = (a0.i) changes.h(index);
                if (change.d || change.h) {
                    handleAll = false;
                    break;
                }
            }
            // Per-change results collect in decoderInput and are cleared after each dispatch, so
            // entries never carry over to the next change.
            int count = changes.g();
            O0_2 dispatcher = (O0_2) this.bufferPool;
            for (int index = 0; index < count; index++) {
                a0.i change = (a0.i) changes.h(index);
                if (handleAll || E4.g_2.g(change)) {
                    boolean matchesType = change.i == 1;
                    ((w_2) this.trackOutput).p(change.c, (g0.l_2) this.decoderInput, matchesType, true);
                    if (!results.isEmpty()) {
                        dispatcher.B(change.a, results, E4.g_2.g(change));
                        results.clear();
                    }
                }
            }
            ((r_2) dispatcher.c).G();
            // Result bits: 1 when dispatcher.G accepts, 2 when the first change meeting the offset
            // check below is found; both together give 3.
            int dispatched = dispatcher.G(processed, flag) ? 1 : 0;
            int moved = 0;
            int total = changes.g();
            for (int index = 0; index < total; index++) {
                a0.i change = (a0.i) changes.h(index);
                long offset = change.g;
                if (!S.c_2.a(S.c_2.e(change.c, offset), 0L) && change.a()) {
                    moved = 2;
                    break;
                }
            }
            return dispatched | moved;
        } finally {
            this.released = false;
        }
    }

    public void cancel() {
        // Skipped while released is set, which covers a running process and the ended state set by
        // PlayerEventListener.
        if (!this.released) {
            ((o.l_2) ((r_2) this.sampleSource).b).clear();
            O0_2 dispatcher = (O0_2) this.bufferPool;
            D.e_2 nodes = (D.e_2) ((r_2) dispatcher.c).b;
            int size = nodes.c;
            // Calls R on each of the first size entries, then h on the collection; with size 0
            // only h runs.
            if (size > 0) {
                Object[] array = nodes.a;
                int index = 0;
                do {
                    ((a0.e_2) array[index]).R();
                    index++;
                } while (index < size);
            }
            ((D.e_2) ((r_2) dispatcher.c).b).h();
        }
    }
}
