/*
 * Creates at class initialization the remote display API definition, from a sign-in client factory
 * given 3 and the remote display key, and one RemoteDisplayApiImpl built on that definition.
 */
package app.cast3;

import api.ApiDefinition;
import auth.signin.SignInClientFactory;
import castinternal.CastClientKeys;
import castinternal.RemoteDisplayApiImpl;

public abstract class CastRemoteDisplayHolder {
    public static final ApiDefinition API;
    public static final RemoteDisplayApiImpl remoteDisplayApi;

    static {
        SignInClientFactory httpVersionFactory = new SignInClientFactory(3);
        API = new ApiDefinition("CastRemoteDisplay.API", httpVersionFactory, CastClientKeys.REMOTE_DISPLAY);
        remoteDisplayApi = new RemoteDisplayApiImpl(API);
    }
}
