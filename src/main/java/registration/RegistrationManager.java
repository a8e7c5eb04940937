package registration;

import java.util.concurrent.Executor;

import appcore.AppInstance;
import registry.RegistrationEntry;
import storage.Renderer;

/**
 * Declares what TaskRunnable kind 7 reads of Firebase Installations (FirebaseInstallations, whose
 * members are private): the shared lock, the app, the store, the id generator, the state update
 * and the background executor that runs the follow-up registration.
 */
public abstract class RegistrationManager {
    public static final Object LOCK = new Object();

    public final AppInstance app;
    public final Renderer store;
    public final Executor executor;

    protected RegistrationManager(AppInstance app, Renderer store, Executor executor) {
        this.app = app;
        this.store = store;
        this.executor = executor;
    }

    public abstract String generateId(RegistrationEntry entry);

    public abstract void updateState(RegistrationEntry entry);

    /** The network registration that follows a stored entry. */
    public abstract void register();
}
