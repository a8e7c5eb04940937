/*
 * Builds one process-wide instance that finds component classes named as keys in a Bundle and
 * creates each one after its dependencies. discoverInitializers collects the classes, then hands
 * each to initializeComponent. initializeComponent recurses depth-first through dependencies(),
 * caches every created value in the initialized map and uses a shared in-progress set to detect
 * cycles. Both the discovered set and the cache persist across calls on the same instance, so a
 * component is created at most once per instance.
 */
package app.startup;

import app.dispatch.InitializationException;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import tracing.TraceState;

public final class AppInitializer {
    public static final Object lock = new Object();
    /**
     * Volatile so that a thread seeing a non-null reference outside the lock also sees the fully
     * constructed object.
     */
    public static volatile AppInitializer instance;
    public final HashSet discovered;
    public final HashMap initialized;
    public final Context appContext;

    public AppInitializer(Context context) {
        // Keeps the application context rather than the passed one, so the singleton does not hold
        // on to a shorter-lived context.
        this.appContext = context.getApplicationContext();
        this.discovered = new HashSet();
        this.initialized = new HashMap();
    }

    public static AppInitializer getInstance(Context context) {
        // Double-checked: the outer test skips locking once the instance exists, and the inner
        // test stops two threads that both saw null from creating two instances.
        if (instance == null) {
            Object localLock = lock;
            synchronized (localLock) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    public final void discoverInitializers(Bundle bundle) {
        // A key counts only when its string value equals this resource string; all other entries
        // are ignored.
        String marker = this.appContext.getString(R.string.startup);
        if (bundle == null) {
            return;
        }
        try {
            // One in-progress set is shared by the whole run; each successful initialization
            // removes its class again, so the set is empty between top-level components.
            HashSet<Class<?>> initializers = new HashSet<>();
            Iterator iterator = bundle.keySet().iterator();
            while (true) {
                HashSet discoveredSet = this.discovered;
                if (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value = bundle.getString(key, null);
                    if (marker.equals(value)) {
                        // Keys are taken as fully qualified class names; a missing class aborts
                        // the scan through the InitializationException below, while loaded classes
                        // that do not implement Initializer are skipped.
                        Class<?> component = Class.forName(key);
                        if (Initializer.class.isAssignableFrom(component)) {
                            discoveredSet.add(component);
                        }
                    }
                } else {
                    // Runs only after every key has been read, so all classes are known before any
                    // is created; classes found by earlier calls are visited again but come back
                    // from the cache.
                    Iterator discoveredIterator = discoveredSet.iterator();
                    while (discoveredIterator.hasNext()) {
                        this.initializeComponent((Class) discoveredIterator.next(), initializers);
                    }
                    return;
                }
            }
        } catch (ClassNotFoundException cause) {
            throw new InitializationException(cause);
        }
    }

    public final Object initializeComponent(Class componentClass, HashSet set) {
        boolean traceEnabled = TraceState.isEnabled();
        Object result;
        try {
            if (traceEnabled) {
                Trace.beginSection(componentClass.getSimpleName());
            }
            // Example: A lists B and B lists A. Initializing A adds A to the set, recursion into B
            // adds B, and B's dependency A is found in the set, so this throws; callers receive it
            // wrapped in InitializationException by the catch below.
            if (set.contains(componentClass)) {
                String message = "Cannot initialize " + componentClass.getName() + ". Cycle detected.";
                throw new IllegalStateException(message);
            }
            HashMap initializedMap = this.initialized;
            if (!initializedMap.containsKey(componentClass)) {
                set.add(componentClass);
                try {
                    // Requires a no-argument constructor; reflection failures are wrapped like any
                    // other failure.
                    Initializer initializer = (Initializer) componentClass.getDeclaredConstructor().newInstance();
                    List dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        Iterator dependencyIterator = dependencies.iterator();
                        while (dependencyIterator.hasNext()) {
                            Class<?> dependency = (Class<?>) dependencyIterator.next();
                            // Dependencies already cached are skipped and uncached ones are
                            // created first, so create runs only after everything it lists exists.
                            if (!initializedMap.containsKey(dependency)) {
                                this.initializeComponent(dependency, set);
                            }
                        }
                    }
                    result = initializer.create(this.appContext);
                    // Removed from the in-progress set only on success; after a failure the class
                    // stays in the set that was passed in.
                    set.remove(componentClass);
                    initializedMap.put(componentClass, result);
                } catch (Throwable cause) {
                    throw new InitializationException(cause);
                }
            } else {
                // Later requests return the cached value without calling create again.
                result = initializedMap.get(componentClass);
            }
        } catch (Throwable throwable) {
            // Ends the trace section on the failure path as well, then rethrows the original
            // throwable.
            Trace.endSection();
            throw throwable;
        }
        Trace.endSection();
        return result;
    }
}
