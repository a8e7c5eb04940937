package app.cast2;

import app.measurement2.LaunchRequest;
import app.cast3.CastRemoteDisplayHolder;
import app.cast3.CastResult;
import app.castimpl.RemoteDisplayClient;
import app.castimpl.StartRemoteDisplayCall;
import app.clientapi.ApiClient;
import app.clientapi.ApiResult;
import app.clientapi.ResultHandler;
import app.launch.ApprovalState;
import config.AppConstants;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Objects;

/**
 * Result handler that combines three steps of a remote-display launch. The kind picks the step and
 * decides how the context and runnable fields are typed.
 */
public final class StartRemoteDisplayCallback implements ResultHandler {
    public final Object context;
    public final ApprovalState launcher;
    public final Object runnable;
    public final int kind;

    /**
     * Kinds 0 and 1 use context as the LaunchRequest and pass runnable to CastSession.onLaunched.
     */
    public StartRemoteDisplayCallback(LaunchRequest launchRequest, ApprovalState approvalState, Runnable runnable, int n) {
        this.kind = n;
        this.context = launchRequest;
        this.launcher = approvalState;
        this.runnable = runnable;
    }

    /**
     * Kind 2 stores the caller's handler in context and the CastSessionCallbacks in runnable,
     * whatever the field names say.
     */
    public StartRemoteDisplayCallback(ApprovalState approvalState, CastSessionCallbacks castSessionCallbacks, ResultHandler handler) {
        this.kind = 2;
        this.launcher = approvalState;
        this.runnable = castSessionCallbacks;
        this.context = handler;
    }

    @Override
    public final void onResult(ApiResult result) {
        Object runnable = this.runnable;
        Object context = this.context;
        ApprovalState launcher = this.launcher;
        switch (this.kind) {
            case 0:
                {
                    Status status = (Status) result;
                    // Kind 0 ignores the status and asks the launcher to launch. The reply comes
                    // back through PresentationCallback kind 0, which finishes the same way kind 1
                    // does here.
                    PresentationCallback presentationCallback = new PresentationCallback(0, this);
                    LaunchRequest launchRequest = (LaunchRequest) context;
                    launcher.launch(presentationCallback, (LaunchOptions) launchRequest.launchOptions, (CastSessionCallbacks) launchRequest.sessionCallbacks);
                    return;
                }
            case 1:
                {
                    CastResult castResult = (CastResult) result;
                    LaunchRequest launchRequest = (LaunchRequest) context;
                    ((CastSession) launchRequest.session).launcher = launcher;
                    ResultHandler handler = (ResultHandler) launchRequest.callback;
                    if (handler != null) {
                        handler.onResult(castResult);
                    }
                    CastSession.onLaunched((CastSession) launchRequest.session, (Runnable) runnable);
                    return;
                }
            default:
                {
                    CastResult castResult = (CastResult) result;
                    Status status = castResult.getStatus();
                    Object castModelData = launcher.appId;
                    Objects.toString(status);
                    int logLevel = AppConstants.logLevel;
                    // launched is set whenever f() passes, even if isSuccess() is false.
                    if (status.f()) {
                        boolean success = castResult.isSuccess();
                        launcher.launched = true;
                        if (success) {
                            String appId = (String) launcher.appId;
                            // The remote display is started only for this exact app id. With any
                            // other id, the result is just forwarded.
                            if ("YOUR_CAST_APP_ID".equals(appId)) {
                                RemoteDisplayClient remoteDisplayClient = CastRemoteDisplayHolder.remoteDisplayApi;
                                Object[] args = new Object[0];
                                RemoteDisplayClient.LOGGER.debug("startRemoteDisplay", args);
                                ApiClient apiClient = (ApiClient) launcher.apiClient;
                                BasePendingResult pendingResult = apiClient.enqueue(new StartRemoteDisplayCall(remoteDisplayClient, apiClient, appId));
                                CastSessionCallbacks castSessionCallbacks = (CastSessionCallbacks) runnable;
                                // When the call completes, PresentationCallback kind 2 opens the
                                // presentation on the returned display.
                                pendingResult.K(new PresentationCallback(2, castSessionCallbacks));
                            }
                        }
                    }
                    // The caller's handler gets the result for every outcome, unless it is null.
                    ResultHandler handler = (ResultHandler) context;
                    if (handler != null) {
                        handler.onResult(castResult);
                    }
                    return;
                }
        }
    }
}
