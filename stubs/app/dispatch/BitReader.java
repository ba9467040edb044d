// Stand-in for media3's ParsableBitArray, merged into media.util.MediaUtils; only the members called there.
package app.dispatch;

public abstract class BitReader {
    public abstract int bitsLeft();

    public abstract int readBits(int numBits);

    public abstract boolean readBit();

    public abstract void skipBits(int numBits);

    public abstract void skipBit();
}
