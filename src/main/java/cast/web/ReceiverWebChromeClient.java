/*
 * Grants a page's request for the protected media identifier, which web DRM playback uses, sends
 * every other permission request to the default handling, and ignores requests to close the
 * window.
 */
package cast.web;

import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class ReceiverWebChromeClient extends WebChromeClient {
    @Override
    public final void onCloseWindow(WebView webView) {
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        // Only that one resource is granted, even when others were requested with it.
        for (String s : request.getResources()) {
            if ("android.webkit.resource.PROTECTED_MEDIA_ID".equals(s)) {
                request.grant(new String[] {"android.webkit.resource.PROTECTED_MEDIA_ID"});
                return;
            }
        }

        super.onPermissionRequest(request);
    }
}
