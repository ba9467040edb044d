/*
 * Both methods are stateless. bufferProfile picks its time limits by mode and then by source
 * class, and its byte budget by tier. It then caps the budget by the memory class and applies the
 * request's overrides last, so those overrides bypass both the defaults and the memory cap.
 */
package playback;

import dev.beltezo.yl_player_android.BufferProfile;
import dev.beltezo.yl_player_android.BufferProfileRequest;
import dev.beltezo.yl_player_android.BufferRequest;
import dev.beltezo.yl_player_android.DashTime;
import dev.beltezo.yl_player_android.DeviceTier;
import dev.beltezo.yl_player_android.SourceClass;

/**
 * The plugin's static helpers: bufferProfile sizes a session's buffer, exactTime makes an exact
 * time.
 */
public final class PlaybackHelpers {
    private PlaybackHelpers() {
    }

    /** value / scale as an exact DashTime (microseconds over 1000000, frames over the sample rate). */
    public static DashTime exactTime(long value, long scale) {
        return dash.DashTimes.of(value, scale);
    }

    /**
     * The buffer for a session: "lowLatency" keeps little ahead (2 to 6 s), live streams keep 10 to
     * 30 s, anything else 15 to 50 s. The byte budget grows with the device tier and stays within a
     * quarter of the app's memory class when that is known. Limits the request names win.
     */
    public static BufferProfile bufferProfile(DeviceTier tier, SourceClass sourceClass, BufferProfileRequest profileRequest, int memoryClassMb) {
        BufferRequest request = profileRequest.request;
        int minBufferMs;
        int maxBufferMs;
        // The mode test comes first, so a low-latency live source gets 2 to 6 s rather than 10 to
        // 30 s.
        if ("lowLatency".equals(request.mode)) {
            minBufferMs = 2000;
            maxBufferMs = 6000;
        } else if (sourceClass == SourceClass.HLS_LIVE || sourceClass == SourceClass.HTTP_FLV_LIVE) {
            minBufferMs = 10000;
            maxBufferMs = 30000;
        } else {
            minBufferMs = 15000;
            maxBufferMs = 50000;
        }
        int targetBytes;
        switch (tier) {
            case CONSTRAINED:
                targetBytes = 16 * 1024 * 1024;
                break;
            case CAPABLE:
                targetBytes = 64 * 1024 * 1024;
                break;
            // Any tier other than CONSTRAINED and CAPABLE gets 32 MiB.
            default:
                targetBytes = 32 * 1024 * 1024;
                break;
        }
        if (memoryClassMb > 0) {
            // The cap is computed in long so that a large memory class cannot overflow. A memory
            // class of 128 gives 32 MiB, which brings a 64 MiB CAPABLE budget down to 32 MiB; a
            // memory class of 0 or less keeps the tier budget.
            targetBytes = (int) Math.min(targetBytes, memoryClassMb * 1024L * 1024L / 4L);
        }
        if (request.minBufferMs != null) {
            minBufferMs = request.minBufferMs;
        }
        if (request.maxBufferMs != null) {
            // The requested maximum is raised to at least minBufferMs, including a minimum taken
            // from the request: a minimum of 20000 with a maximum of 8000 gives 20000.
            maxBufferMs = Math.max(minBufferMs, request.maxBufferMs);
        }
        if (request.maxBufferBytes != null) {
            targetBytes = request.maxBufferBytes;
        }
        return new BufferProfile(minBufferMs, maxBufferMs, targetBytes);
    }
}
