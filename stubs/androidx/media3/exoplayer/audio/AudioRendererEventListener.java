// Stand-in for androidx.media3.exoplayer.audio.AudioRendererEventListener (Media3); only the type this project names.
package androidx.media3.exoplayer.audio;

public interface AudioRendererEventListener {}
