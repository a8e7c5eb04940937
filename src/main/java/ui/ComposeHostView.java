package ui;

import android.view.MotionEvent;

import semantics.UiNode;

/**
 * Declares what TaskRunnable kinds 4, 13 and 14 read of Compose's AndroidComposeView: its
 * hover-exit state is private there, and kind 4 reads the Compose 1.7 semantics tree, which the
 * served Compose 1.6.7 does not have.
 */
public abstract class ComposeHostView {
    /** The root of the semantics tree. */
    public interface SemanticsTree {
        UiNode getRootNode();
    }

    public boolean hoverExitPending;
    public MotionEvent previousMotionEvent;

    public abstract void measureAndLayout(boolean sendPointerUpdate);

    public abstract SemanticsTree getSemanticsOwner();

    public abstract void sendHoverExit(MotionEvent event);
}
