/*
 * Chains the steps of launching a Cast receiver app, with kind selecting the step. Kind 0 receives
 * a Status and asks the ApprovalState launcher to launch with the request's options, passing a
 * kind 0 PresentationCallback that completes the launch. Kind 1 completes the launch itself: it
 * stores the launcher on the session, forwards the result to the request's handler, then calls
 * CastSession.onLaunched. The three-argument constructor's kind 2 marks the launcher as launched
 * and, for a newly launched app with the matching id, starts remote display before passing the
 * result on.
 */
package app.cast2;

import app.measurement2.LaunchRequest;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastRemoteDisplayApi;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import app.launch.ApprovalState;
import config.AppConstants;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Objects;

public final class StartRemoteDisplayCallback implements ResultCallback<Result> {
    /**
     * LaunchRequest for kinds 0 and 1; the caller's ResultCallback, possibly null, for kind 2.
     */
    public final Object context;
    public final ApprovalState launcher;
    /**
     * Runnable for kinds 0 and 1; CastSessionCallbacks for kind 2.
     */
    public final Object runnable;
    /**
     * Any value other than 0 or 1 takes the remote display path, not only 2.
     */
    public final int kind;

    public StartRemoteDisplayCallback(LaunchRequest launchRequest, ApprovalState approvalState, Runnable runnable, int n) {
        this.kind = n;
        this.context = launchRequest;
        this.launcher = approvalState;
        this.runnable = runnable;
    }

    public StartRemoteDisplayCallback(ApprovalState approvalState, CastSessionCallbacks castSessionCallbacks, ResultCallback handler) {
        this.kind = 2;
        this.launcher = approvalState;
        this.runnable = castSessionCallbacks;
        this.context = handler;
    }

    @Override
    public final void onResult(Result result) {
        Object runnable = this.runnable;
        Object context = this.context;
        ApprovalState launcher = this.launcher;
        switch (this.kind) {
            case 0:
                {
                    Status status = (Status) result;
                    // Passes itself so PresentationCallback can read back the request, launcher
                    // and runnable when the launch completes.
                    PresentationCallback presentationCallback = new PresentationCallback(0, this);
                    LaunchRequest launchRequest = (LaunchRequest) context;
                    launcher.launch(presentationCallback, (LaunchOptions) launchRequest.launchOptions, (CastSessionCallbacks) launchRequest.sessionCallbacks);
                    return;
                }
            case 1:
                {
                    Cast.ApplicationConnectionResult castResult = (Cast.ApplicationConnectionResult) result;
                    LaunchRequest launchRequest = (LaunchRequest) context;
                    ((CastSession) launchRequest.session).launcher = launcher;
                    ResultCallback handler = (ResultCallback) launchRequest.callback;
                    if (handler != null) {
                        handler.onResult(castResult);
                    }
                    CastSession.onLaunched((CastSession) launchRequest.session, (Runnable) runnable);
                    return;
                }
            default:
                {
                    Cast.ApplicationConnectionResult castResult = (Cast.ApplicationConnectionResult) result;
                    Status status = castResult.getStatus();
                    Object castModelData = launcher.appId;
                    Objects.toString(status);
                    int logLevel = AppConstants.logLevel;
                    if (status.isSuccess()) {
                        boolean success = castResult.getWasLaunched();
                        // Set for every successful status, whether the app was newly launched or
                        // an existing one was joined.
                        launcher.launched = true;
                        if (success) {
                            String appId = (String) launcher.appId;
                            // Remote display starts only for this app id; other ids just have the
                            // result forwarded.
                            if ("YOUR_CAST_APP_ID".equals(appId)) {
                                CastRemoteDisplayApi remoteDisplayClient = CastSession.service.remoteDisplayApi();
                                Object[] args = new Object[0];
                                GoogleApiClient apiClient = (GoogleApiClient) launcher.apiClient;
                                PendingResult pendingResult = remoteDisplayClient.startRemoteDisplay(apiClient, appId);
                                CastSessionCallbacks castSessionCallbacks = (CastSessionCallbacks) runnable;
                                // The display result goes to PresentationCallback's default path,
                                // which builds and shows the presentation.
                                pendingResult.setResultCallback(new PresentationCallback(2, castSessionCallbacks));
                            }
                        }
                    }
                    // Reached for failed and successful statuses alike, and without waiting for
                    // the remote display result.
                    ResultCallback handler = (ResultCallback) context;
                    if (handler != null) {
                        handler.onResult(castResult);
                    }
                    return;
                }
        }
    }
}
