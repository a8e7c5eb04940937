/*
 * Detaches a video session's display view from a given parent when run. The kind code only decides
 * whether a debug line is logged first: kind 0 logs, and any other kind removes the view silently.
 * Because the task changes the view tree, it belongs on the thread that owns the views.
 */
package app.airplay;

import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.control2.AbstractVideoSession;

import kotlin.jvm.internal.Intrinsics;

public final class RemoveVideoViewTask implements Runnable {

        public RemoveVideoViewTask(ViewParent viewParent, AbstractVideoSession abstractVideoSession, int i) {
            this.kind = i;
            this.parent = viewParent;
            this.videoSession = abstractVideoSession;
        }

        @Override // java.lang.Runnable
        public void run() {
            switch (this.kind) {
                case 0:
                    // Throws if the session is null, before any view work.
                    Intrinsics.checkNotNullParameter(this.videoSession, "$videoSession");
                    Log.d("AirplayTXSession", "removeView airplayVideoSession.displayView ");
                    ViewParent parent = this.parent;
                    ViewGroup viewGroup = null;
                    // A parent that is null or not a ViewGroup fails instanceof, so the view
                    // simply stays attached.
                    if (parent instanceof ViewGroup) {
                        viewGroup = (ViewGroup) parent;
                    }
                    if (viewGroup != null) {
                        // getDisplayView is read when the task runs, not when it is built, so the
                        // view removed is whatever the session reports at that moment.
                        viewGroup.removeView(this.videoSession.getDisplayView());
                    }
                    return;
                default:
                    Intrinsics.checkNotNullParameter(this.videoSession, "$videoSession");
                    ViewParent parent2 = this.parent;
                    ViewGroup viewGroup2 = null;
                    if (parent2 instanceof ViewGroup) {
                        viewGroup2 = (ViewGroup) parent2;
                    }
                    if (viewGroup2 != null) {
                        viewGroup2.removeView(this.videoSession.getDisplayView());
                    }
                    return;
            }
        }

        public final AbstractVideoSession videoSession;
        public final ViewParent parent;
        public final int kind;
    }
