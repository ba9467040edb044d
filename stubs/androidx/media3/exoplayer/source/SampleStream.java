// Stand-in for androidx.media3.exoplayer.source.SampleStream (Media3); only the type this project names.
package androidx.media3.exoplayer.source;

/**
 * Empty here, unlike Media3's SampleStream, which declares isReady, maybeThrowError, readData and
 * skipData.
 */
public interface SampleStream {}
