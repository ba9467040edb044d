// Stand-in for androidx.emoji2's FontRequestEmojiCompatConfig, merged into media.util.MediaUtils by R8; only the members called there.
package emoji;

public final class EmojiConfig {
    public final FontMetadataLoader loader;

    public EmojiConfig(FontMetadataLoader loader) {
        this.loader = loader;
    }
}
