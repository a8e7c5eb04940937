/*
 * Holds a released flag and four untyped objects that PlayerEventListener reads as views and that
 * process and cancel read as pointer-input parts. process turns a raw pointer event into changes,
 * hit-tests the changes that qualify, dispatches them through the HitPathTracker in bufferPool and
 * packs the outcome into bit flags. cancel sends a cancel to every tracked node and empties the
 * tracker. released also guards process against re-entry and is cleared when process exits.
 */
package app.video.session;

import androidx.compose.ui.input.pointer.HitPathTracker;

import androidx.compose.ui.input.pointer.InternalPointerEvent;
import androidx.compose.ui.input.pointer.PointerEventKt;
import androidx.compose.ui.input.pointer.PointerInputChange;
import androidx.compose.ui.input.pointer.PointerInputEvent;

import androidx.compose.ui.input.pointer.PositionCalculator;

import androidx.collection.LongSparseArray;
import androidx.compose.runtime.collection.MutableVector;
import androidx.compose.ui.node.HitTestResult;

public final class TrackBufferState {
    public boolean released;
    public Object trackOutput;
    public Object bufferPool;
    public Object sampleSource;
    public Object decoderInput;

    public int process(PointerInputEvent event, PositionCalculator positions, boolean flag) {
        HitTestResult results = (HitTestResult) this.decoderInput;
        // A call made while released is true returns 0 and dispatches nothing.
        if (this.released) {
            return 0;
        }
        try {
            this.released = true;
            InternalPointerEvent processed = (InternalPointerEvent) PointerInputBridge.produce(this.sampleSource, event, positions);
            LongSparseArray changes = processed.getChanges();
            // Every change is handled unless one of them has d or h set
            boolean handleAll = true;
            int size = changes.size();
            for (int index = 0; index < size; index++) {
                PointerInputChange change = (PointerInputChange) changes.valueAt(index);
                if (change.getPressed() || change.getPreviousPressed()) {
                    handleAll = false;
                    break;
                }
            }
            int count = changes.size();
            HitPathTracker dispatcher = (HitPathTracker) this.bufferPool;
            for (int index = 0; index < count; index++) {
                PointerInputChange change = (PointerInputChange) changes.valueAt(index);
                // Every change is hit-tested when none is pressed; otherwise only changes that
                // just went down get new hit paths. results is the same object as decoderInput,
                // which hitTest receives, and it is cleared after each use so paths do not carry
                // over to the next change.
                if (handleAll || PointerEventKt.changedToDownIgnoreConsumed(change)) {
                    boolean matchesType = PointerInputBridge.isTouch(change);
                    PointerInputBridge.hitTest(this.trackOutput, change, this.decoderInput, matchesType, true);
                    if (!results.isEmpty()) {
                        PointerInputBridge.addHitPath(dispatcher, change, results, PointerEventKt.changedToDownIgnoreConsumed(change));
                        results.clear();
                    }
                }
            }
            dispatcher.removeDetachedPointerInputFilters();
            int dispatched = dispatcher.dispatchChanges(processed, flag) ? 1 : 0;
            int moved = 0;
            int total = changes.size();
            for (int index = 0; index < total; index++) {
                PointerInputChange change = (PointerInputChange) changes.valueAt(index);
                long offset = PointerInputBridge.previousPosition(change);
                if (!PointerInputBridge.offsetsEqual(PointerInputBridge.offsetMinus(PointerInputBridge.position(change), offset), 0L) && change.isConsumed()) {
                    moved = 2;
                    break;
                }
            }
            // Bit 1 means the dispatcher reported handling the event, and bit 2 means a consumed
            // change moved from its previous position; both together give 3.
            return dispatched | moved;
        } finally {
            // Runs even if dispatch throws, so a failed call does not block later ones.
            this.released = false;
        }
    }

    public void cancel() {
        // Skipped while process is running, or while released stays set.
        if (!this.released) {
            PointerInputBridge.clearProducer(this.sampleSource);
            HitPathTracker dispatcher = (HitPathTracker) this.bufferPool;
            MutableVector nodes = dispatcher.getRoot$ui_release().getChildren();
            int size = nodes.getSize();
            if (size > 0) {
                Object[] array = nodes.getContent();
                int index = 0;
                do {
                    ((androidx.compose.ui.input.pointer.Node) array[index]).dispatchCancel();
                    index++;
                } while (index < size);
            }
            dispatcher.getRoot$ui_release().getChildren().clear();
        }
    }
}
