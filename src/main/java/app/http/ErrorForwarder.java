/*
 * Forwards each reported exception to the error listener that the wrapped ProtocolHandler holds at
 * that moment, and drops the exception when that listener is null.
 */
package app.http;

import listeners.ErrorListener;

public final class ErrorForwarder implements ErrorListener
{
    public final ProtocolHandler session;

    public ErrorForwarder(ProtocolHandler link)
    {
        this.session = link;
    }

    @Override
    public final void onError(Exception e)
    {
        // The field is read on every call, so a listener set after construction still receives
        // later errors.
        ErrorListener link = this.session.errorListener;
        if (link != null)
            link.onError(e);
    }
}
