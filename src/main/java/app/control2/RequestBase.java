package app.control2;

/**
 * Base of a JSON-RPC request that PublicIPCService holds until RXService is bound: AidlRequest
 * (answered through a callback binder) or MessengerRequest (answered through a Messenger).
 */
public abstract class RequestBase {
}
