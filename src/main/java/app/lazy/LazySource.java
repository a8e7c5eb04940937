package app.lazy;

/**
 * Marks a holder whose value is built lazily (DeviceSession kind 22). It declares no calls of its
 * own: nothing in the app reads such a holder through this type.
 */
public interface LazySource {
}
