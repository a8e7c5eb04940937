/*
 * Answers a display-permission request from the current session's approval state. It grants at
 * once when the session is already approved; otherwise it starts an AuthorizationPoller thread
 * that waits for approval.
 */
package app.cast2;

import com.teltetix.androidkit.mitenor.ApiBuilder;
import com.teltetix.androidkit.mitenor.AuthorizationApi;

import app.approval.ApprovalState;

public final class AuthorizationApiImpl extends AbstractSessionApi implements AuthorizationApi {
    public AuthorizationListener listener;

    @Override
    public final void cancelPendingRequest() {
    }

    @Override
    public final void requestToDisplay(int i, int j) {
        ApprovalState approvalstate;
        DeviceSession session = getSession();
        // With no session the request is dropped without any callback; i and j are not used.
        if (session != null) {
            boolean flag;
            approvalstate = session.approvalState;
            if (approvalstate != null) {
                flag = approvalstate.approved;
            } else {
                flag = false;
            }
            // A missing approval state counts as not approved, and each unapproved call starts its
            // own polling thread.
            if (flag) {
                AuthorizationListener authorizationListener = listener;
                if (authorizationListener != null) {
                    authorizationListener.authorizationIsGranted(this, 1, 1);
                }
            } else {
                (new Thread(new AuthorizationPoller(this))).start();
            }
        }
    }

    public AuthorizationApiImpl(ApiBuilder apiBuilder) {
        super(apiBuilder);
    }
}
