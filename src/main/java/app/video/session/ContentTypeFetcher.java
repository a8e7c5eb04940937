package app.video.session;

import I5.W_2;

import M6.n_2;

import m7.x_2;

import y7.v_2;

import R6.d_2;

/**
 * Sends an OPTIONS request to url through the session's sessionTracker and yields the content-type
 * header, or null on any exception.
 */
public final class ContentTypeFetcher extends T6.i implements a7.e_2 {
    public final String url;
    public final ExoVideoSession session;

    public ContentTypeFetcher(String str, ExoVideoSession exoVideoSession, d_2 continuation) {
        super(2, continuation);
        this.url = str;
        this.session = exoVideoSession;
    }

    @Override
    public final d_2 create(Object obj, d_2 continuation) {
        // Each invocation gets a fresh instance carrying the same url and session.
        return new ContentTypeFetcher(this.url, this.session, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ContentTypeFetcher) create((x_2) obj, (d_2) obj2)).invokeSuspend(n_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        S6.a_2 suspended = S6.a_2.COROUTINE_SUSPENDED;
        K1.a_2.N(obj);
        W_2 requestBuilder = new W_2();
        requestBuilder.v(this.url);
        requestBuilder.t("OPTIONS", null);
        v_2 request = requestBuilder.i();
        C7.j_2 call = this.session.sessionTracker.a(request);
        try {
            return call.f().f.b("content-type");
        } catch (Exception unused) {
            return null;
        }
    }
}
