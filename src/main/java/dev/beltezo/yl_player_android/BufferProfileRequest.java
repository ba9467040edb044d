/*
 * Builds its BufferRequest once, in the constructor, from the mode name and three optional limits;
 * a null limit is passed on as null.
 */
package dev.beltezo.yl_player_android;

/** The buffer a session asks playback.PlaybackHelpers.bufferProfile for: a BufferRequest built from the profile name and limits. */
public final class BufferProfileRequest {
    public final BufferRequest request;

    public BufferProfileRequest(String mode, Integer minBufferMs, Integer maxBufferMs, Integer maxBufferBytes) {
        this.request = new BufferRequest(mode, minBufferMs, maxBufferMs, maxBufferBytes);
    }
}
