// Stand-in for an unidentified image library's decoded-image info (source size, output size, rotation), read by media.util.MediaUtils.readHeifMetadata (merged there); only the fields used there.
package heif;

public class HeifImageInfo {
    public int sourceWidth;
    public int sourceHeight;
    public int width;
    public int height;
    public int rotation;
}
