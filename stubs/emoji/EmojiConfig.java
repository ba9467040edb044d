// Stand-in for androidx.emoji2's FontRequestEmojiCompatConfig, merged into media.util.MediaUtils; only the members called there.
package emoji;

public final class EmojiConfig {
    public final FontMetadataLoader loader;

    public EmojiConfig(FontMetadataLoader loader) {
        this.loader = loader;
    }
}
