// Stand-in for androidx.media3.exoplayer.audio.AudioSink (Media3); only the type this project names.
package androidx.media3.exoplayer.audio;

public interface AudioSink {}
