// Stand-in for androidx.media3.exoplayer.upstream.Allocator (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer.upstream;

public interface Allocator {
  int getTotalBytesAllocated();
}
