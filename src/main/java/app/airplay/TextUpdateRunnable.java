/*
 * Writes a metadata string into the owner's layout when run: kind 0 sets the song name view, and
 * every other kind sets the singer name view. The view is looked up from the owner's root view on
 * each run. Because it touches a TextView, the task belongs on the UI thread.
 */
package app.airplay;

import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class TextUpdateRunnable implements Runnable {

        public TextUpdateRunnable(MirrorSessionOptions eventSink, String value, int i) {
            this.kind = i;
            this.owner = eventSink;
            this.text = value;
        }

        @Override // java.lang.Runnable
        public void run() {
            switch (this.kind) {
                case 0:
                    MirrorSessionOptions mirrorSessionOptions = this.owner;
                    Intrinsics.checkNotNullParameter(mirrorSessionOptions, "this$0");
                    String str = this.text;
                    // Both owner and text are checked when the task runs, so a null string throws
                    // here rather than clearing the view.
                    Intrinsics.checkNotNullParameter(str, "$it");
                    ((TextView) mirrorSessionOptions.rootView.findViewById(R.id.song_name)).setText(str);
                    return;
                default:
                    MirrorSessionOptions mirrorSessionOptions2 = this.owner;
                    Intrinsics.checkNotNullParameter(mirrorSessionOptions2, "this$0");
                    String str2 = this.text;
                    Intrinsics.checkNotNullParameter(str2, "$it");
                    ((TextView) mirrorSessionOptions2.rootView.findViewById(R.id.singer_name)).setText(str2);
                    return;
            }
        }

        public final MirrorSessionOptions owner;
        public final String text;
        public final int kind;
    }
