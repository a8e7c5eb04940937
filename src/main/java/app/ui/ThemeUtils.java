package app.ui;

import android.content.res.Resources;

public abstract class ThemeUtils {
    /**
     * Theme.rebase exists only from API level 29, so callers must check the level first.
     */
    public static void rebaseTheme(Resources.Theme theme) {
        theme.rebase();
    }
}
