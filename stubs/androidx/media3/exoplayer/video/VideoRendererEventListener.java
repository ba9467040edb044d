// Stand-in for androidx.media3.exoplayer.video.VideoRendererEventListener (Media3); only the type this project names.
package androidx.media3.exoplayer.video;

public interface VideoRendererEventListener {}
