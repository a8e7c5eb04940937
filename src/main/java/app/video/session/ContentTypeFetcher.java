/*
 * Coroutine body that asks a URL for its content type: it sends an HTTP OPTIONS request through
 * the session's shared OkHttpClient and returns the response's content-type header, or null when
 * the header is absent or the request throws. create binds a fresh copy to each continuation, and
 * invoke runs that copy at once. The request blocks and never suspends, so it runs on whichever
 * dispatcher the caller launches it on.
 */
package app.video.session;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public final class ContentTypeFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String url;
    public final ExoVideoSession session;

    public ContentTypeFetcher(String str, ExoVideoSession exoVideoSession, Continuation continuation) {
        super(2, continuation);
        this.url = str;
        this.session = exoVideoSession;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ContentTypeFetcher(this.url, this.session, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ContentTypeFetcher) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if the coroutine was resumed with a failure instead of a value.
        ResultKt.throwOnFailure(obj);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(this.url);
        requestBuilder.method("OPTIONS", null);
        Request request = requestBuilder.build();
        Call call = this.session.sessionTracker.newCall(request);
        try (Response response = call.execute()) {
            return response.headers().get("content-type");
        } catch (Exception unused) {
            return null;
        }
    }
}
