/*
 * Background task that checks the AuthorizationApiImpl's session every 500 ms and reports
 * authorization once the session's approval state says approved.
 */
package app.cast2;

import com.teltetix.androidkit.mitenor.AuthorizationApi;

import app.approval.ApprovalState;

public final class AuthorizationPoller implements Runnable
{
    public final AuthorizationApiImpl api;

    public AuthorizationPoller(AuthorizationApiImpl authorizationApiImpl)
    {
        api = authorizationApiImpl;
    }

    // Waits until the session reports approval, then notifies the listener.
    @Override
    public final void run()
    {
        DeviceSession session;
        do
        {
            // getSession is read again on each pass, so a disconnect, which nulls the session,
            // ends the loop and the check stops without a callback.
            session = api.getSession();
            if (session == null)
            {
                break;
            }
            ApprovalState approvalstate = session.approvalState;
            boolean flag;
            if (approvalstate != null)
            {
                flag = approvalstate.approved;
            } else
            {
                flag = false;
            }
            if (flag)
            {
                break;
            }
            try
            {
                // An interrupt does not stop polling: the exception is printed and the loop tries
                // again.
                Thread.sleep(500L);
            }
            catch (InterruptedException interruptedexception)
            {
                interruptedexception.printStackTrace();
            }
        } while (true);
        if (session != null)
        {
            AuthorizationApiImpl authorizationApiImpl = api;
            // The listener is read only when approval arrives, so one set after the request still
            // gets the callback with (api, 1, 1).
            AuthorizationApi.AuthorizationListener authorizationlistener = authorizationApiImpl.listener;
            if (authorizationlistener != null)
            {
                authorizationlistener.authorizationIsGranted(authorizationApiImpl, 1, 1);
            }
        }
    }
}
