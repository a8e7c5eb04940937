/*
 * Builds, once at class initialization, the Cast API definition from a sign-in client factory
 * given 2 and the Cast client key, plus one shared CastApiImpl.
 */
package app.cast3;

import api.ApiDefinition;
import auth.signin.SignInClientFactory;
import castapi.CastApiImpl;
import castinternal.CastClientKeys;

public abstract class CastApiHolder {
    public static final ApiDefinition API;
    public static final CastApiImpl castProxy;

    static {
        SignInClientFactory httpVersionFactory = new SignInClientFactory(2);
        API = new ApiDefinition("Cast.API", httpVersionFactory, CastClientKeys.CAST);
        castProxy = new CastApiImpl();
    }
}
