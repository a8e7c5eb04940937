/*
 * Forwards each response to every ResponseListener in listeners, in list order; the copy-on-write
 * iterator walks a snapshot, so changes made during dispatch only count from the next call.
 */
package app.cloud;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import render.Renderer;

public final class CompositeListener implements ResponseListener {
    public CopyOnWriteArrayList listeners;

    @Override
    public final void onResponse(String hash, Renderer renderer) {
        Iterator iterator = ((CopyOnWriteArrayList) listeners).iterator();
        while (iterator.hasNext()) {
            ((ResponseListener) iterator.next()).onResponse(hash, renderer);
        }
    }
}
