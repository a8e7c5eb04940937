package contentcapture;

import app.capture.CaptureTarget;
import androidx.collection.MutableIntObjectMap;
import semantics.UiNode;
import ui.ComposeHostView;
import ui.NodeSnapshot;

/**
 * Declares what TaskRunnable kind 4 reads of Compose's content-capture manager (Compose 1.7's
 * AndroidContentCaptureManager, which the served Compose 1.6.7 does not have): the view, the
 * previous semantics snapshots, the capture target and the check step.
 */
public abstract class ContentCaptureTracker {
    public ComposeHostView view;
    public NodeSnapshot previousRoot;
    public MutableIntObjectMap previousNodes;
    public CaptureTarget captureTarget;
    public boolean checkPending;

    public abstract boolean isEnabled();

    public abstract void checkTree(UiNode root, NodeSnapshot previous);

    public abstract void checkNodes(UiNode root, NodeSnapshot previous);

    public abstract MutableIntObjectMap getCurrentNodes();
}
