package com.teltetix.mirrorbros.youtube_cast;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class ResponseCallback implements y7.f_2 {
    final J6.t_2 completableFuture;

    public ResponseCallback(J6.t_2 completableFuture) {
        this.completableFuture = completableFuture;
    }

    @Override
    public void onFailure(@NotNull y7.e_2 call, @NotNull IOException e) {
        this.completableFuture.e(e);
    }

    @Override
    public void onResponse(@NotNull y7.e_2 call, @NotNull y7.y_2 response) {
        // A response for which b() is false goes down the same e(...) path as an I/O failure,
        // wrapped in an Error that carries the response text.
        if (response.b()) {
            this.completableFuture.d(response);
        } else {
            this.completableFuture.e(new Error("Request failed. " + response));
        }
    }
}
