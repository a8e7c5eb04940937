package service;

import android.os.Binder;

/**
 * Binder that a local service returns from onBind; it carries no calls of its own.
 */
public class LocalBinder extends Binder {
}
