package app.tasks;

import android.webkit.WebView;

/**
 * A task posted to the main thread. Kind 2 runs a script (argument) in a WebView (target).
 */
public final class MainThreadTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;
    public final boolean flag;

    public MainThreadTask(int kind, Object target, Object argument, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 2:
                WebView webView = (WebView) this.target;
                webView.evaluateJavascript((String) this.argument, null);
                return;
            default:
                return;
        }
    }
}
