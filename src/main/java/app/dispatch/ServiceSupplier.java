package app.dispatch;

import app.remotecontrol.RequestDecision;
import app.remotecontrol.ServiceRequestHandler;
import app.remotecontrol2.ControlUnit;
import app.remotecontrol2.ControlUnitCallbacks;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * The steps of the "common." requests that ServiceRequestHandler serves, picked by kind; each
 * ends in the JSON-RPC response to the request. 1 disconnect_all disconnects every session of the
 * coordinator; 2 get_device_description and 3 set_device_description answer once the sender's
 * description is stored; 4 answer_request_stream_fullscreen and 5 answer_request_stream pass the
 * host's answer ("result") for the sender at "ip_address" on; 6 cancel_request_stream is
 * acknowledged.
 */
public final class ServiceSupplier implements Supplier, Function {
    public final ServiceRequestHandler handler;
    public final JSONRPC2Request request;
    public final int kind;

    public ServiceSupplier(ServiceRequestHandler handler, JSONRPC2Request request, int kind) {
        this.handler = handler;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public Object get() {
        ControlUnitCallbacks device = this.handler.session.device;
        ControlUnit unit = device.controlUnit;
        Map<String, Object> params = this.request.getNamedParams();
        switch (this.kind) {
            case 1:
                if (unit.controlSession != null) {
                    unit.controlSession.disconnectAll();
                }
                break;
            case 4:
                device.onHostAnswer((String) params.get("ip_address"), decisionOf(params));
                break;
            case 5:
                device.onRequestStreamAnswer((String) params.get("ip_address"), decisionOf(params));
                break;
            default:
                break;
        }
        return new JSONRPC2Response(new HashMap<String, Object>(), this.request.getID());
    }

    /** Kinds 2 and 3 run after the sender's description has been stored. */
    @Override
    public Object apply(Object stored) {
        return get();
    }

    private static RequestDecision decisionOf(Map<String, Object> params) {
        Object result = params != null ? params.get("result") : null;
        for (RequestDecision decision : RequestDecision.values()) {
            if (decision.label.equals(result)) {
                return decision;
            }
        }
        return RequestDecision.unknown;
    }
}
