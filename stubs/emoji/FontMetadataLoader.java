// Stand-in for androidx.emoji2's FontRequestEmojiCompatConfig.FontRequestMetadataLoader, merged into media.util.MediaUtils; only the members called there.
package emoji;

import android.content.Context;

import fonts.EmojiFontRequest;

public final class FontMetadataLoader {
    public final Context context;
    public final EmojiFontRequest request;

    public FontMetadataLoader(Context context, EmojiFontRequest request) {
        this.context = context;
        this.request = request;
    }
}
