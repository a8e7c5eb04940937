/*
 * Holds one parsed JSON-RPC request together with the RemoteServiceProxy that receives its reply,
 * as a RequestBase. The IPC stub queues these while the service has no adaptor. Equality, hash and
 * text all cover both fields.
 */
package app.control2;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;

import kotlin.jvm.internal.Intrinsics;

public final class AidlRequest extends RequestBase {
    public final JSONRPC2Request jsonRpcRequest;
    public final RemoteServiceProxy callback;

    public AidlRequest(JSONRPC2Request jsonRpcRequest, RemoteServiceProxy callback) {
        this.jsonRpcRequest = jsonRpcRequest;
        this.callback = callback;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AidlRequest)) {
            return false;
        }
        AidlRequest other = (AidlRequest) obj;
        return Intrinsics.areEqual(this.jsonRpcRequest, other.jsonRpcRequest) && Intrinsics.areEqual(this.callback, other.callback);
    }

    @Override
    public final int hashCode() {
        // Both fields must be non-null here. Equals tolerates nulls through areEqual, but this
        // method calls hashCode on each field directly.
        return (this.jsonRpcRequest.hashCode() * 31) + this.callback.hashCode();
    }

    @Override
    public final String toString() {
        return "AidlRequest(jsonRpcRequest=" + this.jsonRpcRequest + ", callback=" + this.callback + ')';
    }
}
