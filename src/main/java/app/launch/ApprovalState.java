package app.launch;

/**
 * A launch of a receiver app: its id, the client it is launched on, and whether it was launched.
 */
public final class ApprovalState {
    public final Object appId;
    public final Object apiClient;
    public boolean launched;

    public ApprovalState(Object appId, Object apiClient) {
        this.appId = appId;
        this.apiClient = apiClient;
    }
}
