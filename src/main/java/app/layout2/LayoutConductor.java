/*
 * Keeps the current sessions in a SessionList and removes them, telling the view control to drop
 * their views and relayout. removeSession clears the session's slot, releases or disconnects the
 * session when a view control is set, posts the view removal to the main thread, and when no
 * session remains swaps in an empty list and asks the view control for a layout update from the
 * old list to the new one. broadcastException runs a broadcast over every session, which adds one
 * future per session, and combines them into one future.
 */
package app.layout2;

import java.util.concurrent.CompletableFuture;

import kotlin.collections.ArraysKt;

import android.util.Log;

import app.broadcast.ExceptionBroadcast;

import app.cast.TaggedDelegate;

import app.control2.ControlUnit;

import app.control2.SessionApi;

import app.remotecontrol2.ViewControl;

import app.support.CompanionHolder;

import app.view.ViewRunnable;

import java.util.ArrayList;
import java.util.Arrays;

public final class LayoutConductor extends CompanionHolder {
    private static final String TAG = "LayoutConductor";
    public static final Position DEFAULT_POSITION = new Position(1, 1);

    /**
     * May be null; every use checks it, and without it removal skips disconnecting the session and
     * removing its view.
     */
    public TaggedDelegate viewControl;
    public SessionList sessions = new SessionList();

    /**
     * Returns an already-completed future unless the last session was removed, in which case
     * it returns the layout update.
     */
    public final CompletableFuture removeSession(SessionApi txSession){
        // The index is 1-based, so a session in the only slot gives 1; -1 means the session is not
        // held and nothing changes.
        final int idx= sessions.indexOfSession(txSession.getSessionId());
        Log.d(TAG, "removeSession: at "+idx);
        if(idx != -1) {
            final SessionList list = this.sessions;
            int slot = list.indexOfSession(txSession.getSessionId());
            if (slot != -1) {
                // Converts the 1-based slot to an array index, so slot 1 clears slots[0].
                slot--;
                list.slots[slot] = null;
            }
            final TaggedDelegate viewc=viewControl;
            if(viewc!=null) {
                // A remote-control session releases its resources instead of being told to disconnect.
                if(txSession instanceof app.remotecontrol2.ControlUnit remote)
                    remote.releaseSession();
                else
                    txSession.notifyDisconnect();
                final ViewControl connector = ((ControlUnit) viewc.getDelegate()).connector;
                Log.d("ViewControl", "removeDisplayView: " + txSession.getSessionId() + " at " + idx);
                // The posted runnable gets the 1-based index, not the array index.
                connector.mainHandler.post(new ViewRunnable(connector, txSession, idx, 4));
            }
            // The list holds a single slot, so any successful removal leaves no session and
            // reaches this branch.
            if(ArraysKt.filterNotNull(this.sessions.slots).size()==0)     {// no sessions left
                final SessionList empty= new SessionList();
                final SessionList old= this.sessions;
                // The field is replaced before updateLayout runs, and the old list is passed as
                // the previous layout.
                this.sessions = empty;
                final TaggedDelegate current = this.viewControl;
                return current!=null ? current.updateLayout(empty,old) : CompletableFuture.completedFuture(null);
            }
        }
        // Returned when the session was not found or sessions remain.
        final CompletableFuture done = new CompletableFuture();
        done.complete(null);
        return done;
    }

    public final void removeAndRefresh(SessionApi txSession) {
        // The returned future is ignored; the refresh below passes the current list as both new
        // and previous layout, which after an emptying removal is the fresh empty list.
        removeSession(txSession);
        final SessionList sessions = this.sessions;
        final TaggedDelegate viewc = this.viewControl;
        if (viewc != null) {
            viewc.updateLayout(sessions, sessions);
        }
    }

    // collects one future per session and combines them
    public final CompletableFuture broadcastException(final SessionApi exception) {
        ArrayList<CompletableFuture> observables= new ArrayList<>();
        // Each session adds its own future to this list.
        ExceptionBroadcast broadcast = new ExceptionBroadcast(exception, observables, this, 1);
        sessions.forEachSession(broadcast);
        CompletableFuture[] array = observables.toArray(new CompletableFuture[0]);
        CompletableFuture[] copy = Arrays.copyOf(array, array.length);
        // With no sessions the list is empty and allOf returns an already completed future.
        return CompletableFuture.allOf(copy);
    }
}
