package session;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltetix.mirrorbros.PublicIPCService;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;

/**
 * Handler.Callback behind PublicIPCService's Messenger. Each message carries a JSON-RPC request
 * as the Bundle string "jsonrpc"; it is queued while RXService is not yet bound (no adaptor) and
 * processed at once otherwise, the response going back to the message's replyTo (what=2).
 * Only kind 1 (PublicIPCService) exists.
 */
public final class MessengerHandlerCallback implements Handler.Callback {
    public final int kind;
    public final PublicIPCService service;

    public MessengerHandlerCallback(int kind, PublicIPCService service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message message) {
        PublicIPCService service = this.service;
        synchronized (service.pendingRequests) {
            if (service.jsonRpcAdaptor == null) {
                service.queueMessengerRequest(message);
                return true;
            }
        }
        Bundle data = message.getData();
        String json = data.getString("jsonrpc");
        if (json == null) {
            Log.w("PublicIPCService", "Messenger request without a jsonrpc body, ignored");
            return true;
        }
        try {
            service.processRequest(JSONRPC2Request.parse(json), null, message.replyTo);
        } catch (Exception e) {
            Log.e("PublicIPCService", "Failed to process Messenger JSON-RPC request", e);
        }
        return true;
    }
}
