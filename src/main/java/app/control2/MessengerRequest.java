/*
 * Pairs a parsed JSON-RPC request with the Messenger that should receive the reply, as a
 * RequestBase alongside AidlRequest. Equality, hash and text cover both fields.
 */
package app.control2;

import android.os.Messenger;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;

import kotlin.jvm.internal.Intrinsics;

public final class MessengerRequest extends RequestBase {
    public final JSONRPC2Request jsonRpcRequest;
    public final Messenger replyTo;

    public MessengerRequest(JSONRPC2Request jsonRpcRequest, Messenger messenger) {
        this.jsonRpcRequest = jsonRpcRequest;
        this.replyTo = messenger;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MessengerRequest)) {
            return false;
        }
        MessengerRequest other = (MessengerRequest) obj;
        return Intrinsics.areEqual(this.jsonRpcRequest, other.jsonRpcRequest) && Intrinsics.areEqual(this.replyTo, other.replyTo);
    }

    @Override
    public final int hashCode() {
        // The request must be non-null. replyTo may be null and then adds 0, so the hash is just
        // the request's hash times 31.
        int hashCode = this.jsonRpcRequest.hashCode() * 31;
        Messenger messenger = this.replyTo;
        return hashCode + (messenger == null ? 0 : messenger.hashCode());
    }

    @Override
    public final String toString() {
        return "MessengerRequest(jsonRpcRequest=" + this.jsonRpcRequest + ", replyTo=" + this.replyTo + ')';
    }
}
