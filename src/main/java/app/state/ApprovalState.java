package app.state;

/**
 * The receiver app a Cast session was approved to run: its app id.
 */
public final class ApprovalState {
    public Object appId;

    public ApprovalState(Object appId) {
        this.appId = appId;
    }
}
