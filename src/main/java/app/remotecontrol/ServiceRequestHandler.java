/*
 * One handler type serves every common.* method the session registers, and kind picks the work.
 * The mapping is: disconnect_all 0, get_device_description 1, set_device_description 2,
 * get_service 3, request_stream 4, request_stream_fullscreen 5, answer_request_stream_fullscreen 6
 * and answer_request_stream 7. cancel_request_stream falls to the default branch. Each branch
 * starts asynchronous work and returns its future at once. RpcDispatcher turns a failure in that
 * work into an error response.
 */
package app.remotecontrol;

import java.util.concurrent.CompletableFuture;

import app.dispatch.ServiceSupplier;
import app.remotecontrol2.ControlUnitSupplier;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;

import java.util.Map;

import org.json.JSONObject;

public final class ServiceRequestHandler implements RequestHandler2 {
    public final int kind;

    public final RemoteControlSession session;

    public ServiceRequestHandler(RemoteControlSession session, int kind) {
        super();

        this.kind = kind;
        this.session = session;
    }

    @Override
    public final CompletableFuture handle(JSONRPC2Request request) {
        CompletableFuture observable;

        switch (kind) {
            case 0: {
                // ServiceSupplier kinds are numbered separately from this handler's kinds, e.g.
                // kind 0 here uses supplier kind 1.
                observable = CompletableFuture.supplyAsync(new ServiceSupplier(this, request, 1));
                break;
            }

            case 1: {
                JSONRPC2Request descriptionRequest = request;

                // getNamedParams is null for a request without named params, and that null is
                // passed on as is.
                Map<String, Object> nParams = descriptionRequest.getNamedParams();
                observable = session.device.onRemoteDescription(nParams)
                    .thenApplyAsync(new ServiceSupplier(this, request, 2));

                break;
            }

            case 2: {
                JSONRPC2Request request_monitor = request;

                Map<String, Object> nParams = request_monitor.getNamedParams();
                // This is the same device call as kind 1; only the supplier kind that builds the
                // reply differs.
                observable = session.device.onRemoteDescription(nParams)
                    .thenApplyAsync(new ServiceSupplier(this, request, 3));

                break;
            }

            case 3: {
                JSONRPC2Request request_sharefile = request;

                // ControlUnitSupplier kind 0 must yield a HashMap, which RpcResultMapper's default
                // branch copies into the result.
                observable = CompletableFuture.supplyAsync(new ControlUnitSupplier(session.device.controlUnit, 0))
                    .thenApplyAsync(new RpcResultMapper(request_sharefile, 2));

                break;
            }

            case 4: {
                JSONRPC2Request request_bedroom = request;
                // A fresh JSONObject is made per request, since ResultResponseMapper writes the
                // result into it.
                JSONObject json = new JSONObject();

                observable = CompletableFuture.supplyAsync(new ControlUnitSupplier(session.device.controlUnit, 2))
                    .thenApplyAsync(new ResultResponseMapper(json, request_bedroom, 0));

                break;
            }

            case 5: {
                JSONRPC2Request request_fullscreen = request;
                JSONObject json = new JSONObject();

                // Supplier kind 1 must yield a RequestDecision, which mapper kind 1 turns into the
                // reply.
                observable = CompletableFuture.supplyAsync(new ControlUnitSupplier(session.device.controlUnit, 1))
                    .thenApplyAsync(new ResultResponseMapper(json, request_fullscreen, 1));

                break;
            }

            case 6: {
                observable = CompletableFuture.supplyAsync(new ServiceSupplier(this, request, 4));
                break;
            }

            case 7: {
                observable = CompletableFuture.supplyAsync(new ServiceSupplier(this, request, 5));
                break;
            }

            default: {
                observable = CompletableFuture.supplyAsync(new ServiceSupplier(this, request, 6));
                break;
            }
        }

        return observable;
    }
}
