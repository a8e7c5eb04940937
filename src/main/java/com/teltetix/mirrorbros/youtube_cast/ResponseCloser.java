/*
 * Stateless singleton Kotlin Function1 that closes the OkHttp Response it is given. The Object
 * overload casts its argument, so any other type throws ClassCastException.
 */
package com.teltetix.mirrorbros.youtube_cast;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ResponseCloser extends Lambda implements Function1 {

    public static final ResponseCloser INSTANCE = new ResponseCloser();

    public ResponseCloser() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        invoke((okhttp3.Response) obj);
        return Unit.INSTANCE;
    }

    public final void invoke(okhttp3.Response httpResponse) {
        httpResponse.close();
    }
}
