/*
 * Turns one JSON-RPC 2.0 request into a call on an AirControlHandler and wraps the outcome in a
 * response carrying the request's id. The integer method picks the branch, and named parameters
 * are read from the request and cast to the types each handler call takes. Because it is a
 * Supplier, the work runs only when get is called, and each call to get repeats the handler call.
 */
package com.teltetix.mirrorbros.aircontrol

import com.teltetix.mirrorbros.aircontrol.UtilsKt.getGson
import com.teltetix.mirrorbros.aircontrol.UtilsKt.serializeToMap
import com.google.gson.reflect.TypeToken
import com.thetransactioncompany.jsonrpc2.JSONRPC2Error
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response

/**
 * Holds the request, the handler that serves it and the integer that selects the handler operation
 * get performs.
 */
class AirControlRpcCall(
        @JvmField val request: JSONRPC2Request,
        @JvmField val handler: AirControlHandler,
        @JvmField val method: Int
) : java.util.function.Supplier<JSONRPC2Response> {
    /**
     * Takes the same three values with the handler first and only reorders them for the primary
     * constructor.
     */
    constructor(handler: AirControlHandler, request: JSONRPC2Request, method: Int) : this(request, handler, method)

    /**
     * Parameters are cast without checks, so a missing or wrongly typed named parameter makes get
     * throw instead of returning an error response.
     */
    override fun get(): JSONRPC2Response {
        return when (method) {
            0 -> {
                handler.stopServersWhichHeavilyRelyOnNetwork()
                // Operations with no return value answer with a response built from the id alone,
                // which carries no result.
                JSONRPC2Response(request.id)
            }
            1 -> {
                val session = request.namedParams["session"] as String
                val size = handler.getQRCodeApiUrlStr(session)
                // Only the width and height of the handler's result are sent back, as a two-entry
                // map.
                JSONRPC2Response(mapOf("width" to size.width, "height" to size.height), request.id)
            }
            2 -> {
                JSONRPC2Response(handler.getProtocol(), request.id)
            }
            3 -> {
                val protocol = request.namedParams["protocol"] as String
                @Suppress("UNCHECKED_CAST")
                val settings = request.namedParams["settings"] as Map<String, Any>
                // Gson writes the untyped map from the request to JSON and reads it back, which
                // turns it into a Settings object the handler can take.
                val settingsJson = getGson().toJson(settings)
                handler.setProtocolSettings(protocol, getGson().fromJson<Settings>(settingsJson, object : TypeToken<Settings>() {}.type))
                JSONRPC2Response(request.id)
            }
            4 -> {
                JSONRPC2Response(handler.getResolution(), request.id)
            }
            5 -> {
                val protocol = request.namedParams["protocol"] as String
                handler.activateProtocol(protocol)
                JSONRPC2Response(request.id)
            }
            6 -> {
                handler.startServersWhichHeavilyRelyOnNetwork()
                JSONRPC2Response(request.id)
            }
            7 -> {
                JSONRPC2Response(serializeToMap(handler.systemInfo), request.id)
            }
            8 -> {
                val session = request.namedParams["session"] as String
                val stage = handler.getApiStageOption(session)
                JSONRPC2Response(stage, request.id)
            }
            9 -> {
                val apiStage = request.namedParams["apiStage"] as String
                handler.apiStage = apiStage
                JSONRPC2Response(request.id)
            }
            10 -> {
                val protocol = request.namedParams["protocol"] as String
                val settings = handler.getSettings(protocol)
                // A null lookup becomes an INVALID_PARAMS error response rather than a null
                // result.
                if (settings == null) {
                    JSONRPC2Response(JSONRPC2Error.INVALID_PARAMS, request.id)
                } else {
                    JSONRPC2Response(serializeToMap(settings), request.id)
                }
            }
            11 -> {
                JSONRPC2Response(handler.apiStage, request.id)
            }
            12 -> {
                val protocol = request.namedParams["protocol"] as String
                JSONRPC2Response(handler.isProtocolActive(protocol), request.id)
            }
            13 -> {
                val session = request.namedParams["session"] as String
                val settings = handler.getProtocolSettings(session)
                // Follows the same null rule as the protocol lookup above, but the lookup is keyed
                // by session.
                if (settings == null) {
                    JSONRPC2Response(JSONRPC2Error.INVALID_PARAMS, request.id)
                } else {
                    JSONRPC2Response(serializeToMap(settings), request.id)
                }
            }
            14 -> {
                val protocol = request.namedParams["protocol"] as String
                handler.deactivateProtocol(protocol)
                JSONRPC2Response(request.id)
            }
            else -> {
                // Any method value not matched above, including negatives and values past 14,
                // lands here and sets playback throttling for the session.
                val session = request.namedParams["session"] as String
                val enabled = request.namedParams["enabled"] as Boolean
                handler.setPlaybackThrottleEnabled(session, enabled)
                JSONRPC2Response(request.id)
            }
        }

    }
}
