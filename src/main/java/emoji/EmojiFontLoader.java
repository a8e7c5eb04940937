package emoji;

import android.content.Context;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

/**
 * The emoji font loader that TaskRunnable kind 15 finishes (it stands for emoji2's
 * FontRequestEmojiCompatConfig.FontRequestMetadataLoader, which is package-private there): it
 * fetches the font of its request through the FontProviderHelper and, once done, drops its
 * callback.
 */
public final class EmojiFontLoader {
    public final Object lock = new Object();
    public final Context context;
    public final FontRequest request;
    public final FontRequestEmojiCompatConfig.FontProviderHelper fontHelper;
    public EmojiCompat.MetadataRepoLoaderCallback callback;

    public EmojiFontLoader(Context context, FontRequest request, FontRequestEmojiCompatConfig.FontProviderHelper fontHelper) {
        this.context = context;
        this.request = request;
        this.fontHelper = fontHelper;
    }

    public final FontsContractCompat.FontInfo retrieveFontInfo() {
        FontsContractCompat.FontFamilyResult result;
        try {
            result = this.fontHelper.fetchFonts(this.context, this.request);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new RuntimeException("provider not found", e);
        }
        if (result.getStatusCode() != 0) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        return fonts[0];
    }

    public final void cleanUp() {
        synchronized (this.lock) {
            this.callback = null;
        }
    }
}
