/*
 * Resolves Compose's LocalLifecycleOwner getter once, by reflection, during class initialization.
 * Its result is kept only if it is a VideoSessionPlayerFactory; otherwise a LazyValue around
 * NoLifecycleOwnerLocal's throwing lambda is installed. Every failure in the lookup, from a
 * missing class to an exception inside the getter, lands in that same fallback rather than
 * escaping the static initializer.
 */
package app.compose;

import app.control.LazyValue;

import app.control.VideoSessionPlayerFactory;

import app.util.CoroutineUtil;

import kotlin.Result;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.LifecycleOwner;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

public abstract class LifecycleOwnerLocalProvider {
    public static final VideoSessionPlayerFactory lifecycleOwnerLocal;
    static {
        Object obj;
        try {
            // checkNotNull throws if LifecycleOwner was loaded by the bootstrap loader, and the
            // catch below then routes that case to the fallback as well.
            ClassLoader classLoader = LifecycleOwner.class.getClassLoader();
            Intrinsics.checkNotNull(classLoader);
            Method method = classLoader.loadClass("androidx.compose.ui.platform.AndroidCompositionLocals_androidKt").getMethod("getLocalLifecycleOwner", new Class[0]);
            Annotation[] annotations = method.getAnnotations();
            int length = annotations.length;
            int i = 0;
            // A deprecated getter is skipped and not invoked.
            while (true) {
                if (i >= length) {
                    // A null receiver works because the getter is static. A result of any other
                    // type is discarded.
                    Object invoked = method.invoke(null, new Object[0]);
                    if (invoked instanceof VideoSessionPlayerFactory) {
                        obj = invoked;
                    } else {
                        obj = null;
                    }
                    break;
                }
                Annotation annotation = annotations[i];
                if (annotation instanceof kotlin.Deprecated) {
                    obj = null;
                    break;
                }
                i++;
            }
        } catch (Throwable th) {
            // The Throwable is wrapped as a Result failure and then mapped to null just below, so
            // exceptions and non-matching results share one fallback path.
            obj = CoroutineUtil.createFailure(th);
        }
        if (obj instanceof Result.Failure) {
            obj = null;
        }
        VideoSessionPlayerFactory factory = (VideoSessionPlayerFactory) obj;
        lifecycleOwnerLocal = factory != null ? factory : new LazyValue(NoLifecycleOwnerLocal.DEFAULT);
    }
}
