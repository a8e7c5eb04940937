package pool;

import com.teltetix.androidkit.mitenor.ApiBuilder;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Shares one connection object per device address among the APIs that use it: obtain creates it for the first
 * user, recycle releases it when its last user hands it back.
 */
public abstract class InstancePool {
    private final Map<InetAddress, Object> instances = new HashMap<>();
    private final Map<Object, Integer> users = new HashMap<>();

    public InstancePool(int capacity) {
    }

    public abstract Object create(ApiBuilder builder);

    public abstract InetAddress getAddress(ApiBuilder builder);

    public abstract void release(Object object);

    public final Object obtain(ApiBuilder builder) {
        InetAddress address = getAddress(builder);
        Object instance;
        synchronized (this) {
            instance = instances.get(address);
            if (instance != null) {
                users.merge(instance, 1, Integer::sum);
                return instance;
            }
        }
        instance = create(builder);
        synchronized (this) {
            instances.put(address, instance);
            users.merge(instance, 1, Integer::sum);
        }
        return instance;
    }

    public final void recycle(Object instance, ApiBuilder builder) {
        synchronized (this) {
            int left = users.merge(instance, -1, Integer::sum);
            if (left > 0) {
                return;
            }
            users.remove(instance);
            instances.values().remove(instance);
        }
        release(instance);
    }
}
