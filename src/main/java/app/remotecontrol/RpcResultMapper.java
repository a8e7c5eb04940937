package app.remotecontrol;


import android.util.Log;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Error;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.jetty.util.ajax.JSON;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts a request's outcome into a JSON-RPC response carrying that request's ID; kind 0 handles
 * a failure, any other kind a result map.
 */
public final class RpcResultMapper implements Function, Supplier {
    public final int kind;

    public final JSONRPC2Request request;

    public RpcResultMapper(JSONRPC2Request request, int kind) {
        super();

        this.kind = kind;
        this.request = request;
    }

    // Kind 0 turns a failure into an error response: a handler that can't read its params (missing, of another type,
    // or naming nothing known) fails its cast or dereference, which is INVALID_PARAMS; anything else is an internal
    // error. Other kinds wrap a result map.
    @Override
    public Object apply(Object value) {
        Object response;

        switch (kind) {
            case 0: {
                Log.e("AsyncJsonRpcHelper", "process: request failed", (Throwable) value);

                Throwable cause = ((Throwable) value).getCause();
                response = new JSONRPC2Response(cause instanceof ClassCastException || cause instanceof NullPointerException
                        ? JSONRPC2Error.INVALID_PARAMS : JSONRPC2Error.INTERNAL_ERROR, request.getID());
                break;
            }

            default: {
                HashMap<String, Object> map = (HashMap<String, Object>) value;
                JSONObject json = new JSONObject();

                // An entry whose put throws JSONException is logged and left out, so the response
                // can lack some keys.
                for (Map.Entry<String, Object> entry: map.entrySet()) {
                    try {
                        json.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Re-parsing the JSON text makes the result Jetty's parsed form instead of a
                // JSONObject.
                response = new JSONRPC2Response(JSON.parse(json.toString()), request.getID());
                break;
            }
        }

        return response;
    }

    @Override
    public Object get() {
        return new JSONRPC2Response(JSONRPC2Error.METHOD_NOT_FOUND, request.getID());
    }
}
