/*
 * Adapts an OkHttp asynchronous callback into a CompletableFuture that completes with the
 * Response.
 */
package com.teltetix.mirrorbros.youtube_cast;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class ResponseCallback implements okhttp3.Callback {
    final java.util.concurrent.CompletableFuture completableFuture;

    public ResponseCallback(java.util.concurrent.CompletableFuture completableFuture) {
        this.completableFuture = completableFuture;
    }

    @Override
    public void onFailure(@NotNull okhttp3.Call call, @NotNull IOException e) {
        // Network failures, cancellations and timeouts arrive here and fail the future with the
        // IOException.
        this.completableFuture.completeExceptionally(e);
    }

    @Override
    public void onResponse(@NotNull okhttp3.Call call, @NotNull okhttp3.Response response) {
        // Only 2xx codes complete the future normally, and the open response then belongs to the
        // consumer, which must close it. Other codes fail the future with an Error and close the
        // response here.
        if (response.isSuccessful()) {
            this.completableFuture.complete(response);
        } else {
            this.completableFuture.completeExceptionally(new Error("Request failed. " + response));
            response.close();
        }
    }
}
