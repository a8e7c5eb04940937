/*
 * Result callback whose kind picks one of three paths. Kind 0 finishes an app launch begun by
 * StartRemoteDisplayCallback: it copies that callback's launcher onto the request's session,
 * forwards the result to the request's handler, then calls CastSession.onLaunched with the stored
 * runnable. Kind 1 passes a Status on to a handler held as payload. Any other kind handles a
 * remote display session: on success it replaces the session's presentation with a new
 * CastPresentation on the returned display and hooks its TextureView so mirroring starts when the
 * surface exists.
 */
package app.cast2;

import app.measurement2.LaunchRequest;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastRemoteDisplay;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import config.AppConstants;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Display;
import android.view.TextureView;
import android.view.WindowManager;

import com.google.android.gms.common.api.Status;

import java.util.HashMap;

public final class PresentationCallback implements ResultCallback<Result> {
    // Selects which of the merged callbacks this instance implements.
    public final int kind;
    /**
     * Type depends on kind: StartRemoteDisplayCallback for 0, a possibly null ResultCallback for
     * 1, CastSessionCallbacks otherwise.
     */
    public final Object payload;

    public PresentationCallback(int n, Object object) {
        this.kind = n;
        this.payload = object;
    }

    @Override
    public final void onResult(Result result) {
        Object payload = this.payload;
        switch (this.kind) {
            case 0:
                {
                    // StartRemoteDisplayCallback kind 0 hands this instance to launcher.launch, so
                    // the result here is an application connection result.
                    Cast.ApplicationConnectionResult castResult = (Cast.ApplicationConnectionResult) result;
                    StartRemoteDisplayCallback callback = (StartRemoteDisplayCallback) payload;
                    LaunchRequest launchRequest = (LaunchRequest) callback.context;
                    ((CastSession) launchRequest.session).launcher = callback.launcher;
                    ResultCallback handler = (ResultCallback) launchRequest.callback;
                    if (handler != null) {
                        handler.onResult(castResult);
                    }
                    // Called after the handler, so the handler sees the result before the
                    // session's follow-up runnable runs.
                    CastSession.onLaunched((CastSession) ((LaunchRequest) callback.context).session, (Runnable) callback.runnable);
                    return;
                }
            case 1:
                {
                    Status status = (Status) result;
                    ResultCallback handler = (ResultCallback) payload;
                    if (handler != null) {
                        handler.onResult(status);
                    }
                    return;
                }
            default:
                {
                    // Status is checked before the cast, so a failed result is never treated as a
                    // display session result.
                    boolean success = result.getStatus().isSuccess();
                    CastSessionCallbacks sessionCallbacks = (CastSessionCallbacks) payload;
                    if (success) {
                        CastRemoteDisplay.CastRemoteDisplaySessionResult displayResult = (CastRemoteDisplay.CastRemoteDisplaySessionResult) result;
                        CastSession castSession = sessionCallbacks.player;
                        // Any earlier presentation is dismissed first, so the session holds at
                        // most one.
                        castSession.dismissPresentation();
                        // The presentation gets a new CastSessionCallbacks for the same session
                        // rather than the payload instance.
                        CastSessionCallbacks castSessionCallbacks = new CastSessionCallbacks(castSession);
                        Context context = castSession.context;
                        Bitmap bitmap = castSession.bitmap;
                        Display display = displayResult.getPresentationDisplay();
                        CastPresentation castPresentation = castSession.presentation = new CastPresentation(context, display, bitmap, castSessionCallbacks);
                        try {
                            castPresentation.show();
                            TextureView textureView = castSession.presentation.textureView;
                            // Kind 0 listener marks the session's surface available and starts
                            // mirroring once the TextureView's surface is created.
                            SurfaceTextureCallback listener = new SurfaceTextureCallback(0, castSession);
                            textureView.setSurfaceTextureListener(listener);
                        } catch (WindowManager.InvalidDisplayException invalidDisplayException) {
                            int errorLogLevel = AppConstants.logLevel;
                            Log.e("MiteNorOverGoogleCast", "Unable to show presentation, display was removed.", invalidDisplayException);
                            // If the display was removed before show(), the new presentation is
                            // dismissed and no surface listener is attached.
                            castSession.dismissPresentation();
                        }
                        HashMap registry = CastSession.registry;
                        int logLevel = AppConstants.logLevel;
                    } else {
                        int logLevel = AppConstants.logLevel;
                        CastSession castSession = sessionCallbacks.player;
                        HashMap registry = CastSession.registry;
                    }
                    return;
                }
        }
    }
}
