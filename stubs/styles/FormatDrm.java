// Stand-in for media3's TtmlStyle (chain), merged into media.util.MediaUtils; only the members called there.
package styles;

public class FormatDrm {
    /**
     * This throws instead of chaining, unlike media3's TtmlStyle.chain, which inherits the
     * ancestor's unset properties.
     */
    public FormatDrm add(FormatDrm ancestor) {
        throw new UnsupportedOperationException("stand-in: not called in this project");
    }
}
