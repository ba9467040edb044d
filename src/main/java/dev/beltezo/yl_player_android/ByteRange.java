/*
 * Immutable pair of a starting byte offset and a length, compared and hashed by both values.
 */
package dev.beltezo.yl_player_android;

public final class ByteRange {
  public final long offset;
  public final long length;

  public ByteRange(long offset, long length) {
    this.offset = offset;
    this.length = length;
  }

  @Override
  public String toString() {
    return "YlByteRange(offset=" + offset + ", length="
        + length + ")";
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof ByteRange)) return false;
    ByteRange that = (ByteRange) other;
    if (offset != that.offset) return false;
    return length == that.length;
  }

  @Override
  public int hashCode() {
    // Long.hashCode folds the high and low 32 bits together, so offsets beyond the int range still
    // change the hash.
    int result = Long.hashCode(offset);
    result = 31 * result + Long.hashCode(length);
    return result;
  }
}
