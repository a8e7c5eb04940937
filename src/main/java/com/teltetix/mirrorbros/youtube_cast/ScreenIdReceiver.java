/*
 * Singleton Kotlin Function1 that turns an OkHttp Response into a screen id string, passes it to
 * YouTubeCastReceiver.delegate when one is set, and returns it.
 */
package com.teltetix.mirrorbros.youtube_cast;

import java.util.Objects;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ScreenIdReceiver extends Lambda implements Function1 {

    public static final ScreenIdReceiver INSTANCE = new ScreenIdReceiver();

    public final String invoke(okhttp3.Response httpResponse) {
        String screenId;
        okhttp3.ResponseBody body = httpResponse.body();
        if (body != null) {
            // The body is read into a string first, because closing the response releases the
            // body.
            screenId = YouTubeCastReceiver.bodyString(body);
        } else {
            screenId = null;
        }
        httpResponse.close();
        ScreenIdListener screenIdListener = YouTubeCastReceiver.delegate;
        if (screenIdListener != null) {
            // A missing body leaves screenId null, and requireNonNull then throws before the
            // listener is called.
            Objects.requireNonNull(screenId);
            screenIdListener.onGenerateScreenId(screenId);
        }
        return screenId;
    }

    @Override
    public Object invoke(Object obj) {
        return invoke((okhttp3.Response) obj);
    }

    public ScreenIdReceiver() {
        super(1);
    }
}
