/*
 * Function stage that turns a RequestDecision from an earlier stage into a JSON-RPC response. It
 * writes the decision's label under result in the given JSONObject, then builds a response from
 * that object, re-parsed, with the request's ID. Both kinds take the same steps.
 * ServiceRequestHandler uses kind 0 for request_stream and kind 1 for request_stream_fullscreen.
 */
package app.remotecontrol;


import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import org.eclipse.jetty.util.ajax.JSON;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.function.Function;

public final class ResultResponseMapper implements Function {
    public final int kind;

    public final JSONObject payload;

    public final JSONRPC2Request request;

    public ResultResponseMapper(JSONObject payload, JSONRPC2Request request, int kind) {
        super();

        this.kind = kind;
        this.payload = payload;
        this.request = request;
    }

    @Override
    public final Object apply(Object value) {
        Object response;

        switch (kind) {
            case 0: {
                JSONObject obj = payload;
                JSONRPC2Request streamRequest = request;
                RequestDecision requestDecision = (RequestDecision) value;

                try {
                    // The payload is changed in place, so each request needs its own JSONObject.
                    obj.put("result", requestDecision.label);
                } catch (JSONException e) {
                    // If the put fails, the response is still built, just without the result
                    // field.
                    e.printStackTrace();
                }
                // Re-parsing the text turns the org.json object into a plain Map for the response,
                // e.g. {"result":"allow"}.
                response = new JSONRPC2Response(JSON.parse(obj.toString()), streamRequest.getID());

                break;
            }

            default: {
                JSONObject obj = payload;
                JSONRPC2Request fullscreenRequest = request;
                RequestDecision requestDecision = (RequestDecision) value;

                try {
                    obj.put("result", requestDecision.label);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response = new JSONRPC2Response(JSON.parse(obj.toString()), fullscreenRequest.getID());

                break;
            }
        }

        return response;
    }
}
