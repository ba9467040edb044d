/*
 * Flutter platform-view factory for video. create decodes the creation arguments into a
 * ProtectedSurfaceMessage, looks up the matching SurfaceSession in registry, and claims it when it
 * is free. Without a claim, the view is a bare black frame. A claimed view gets a secure
 * SurfaceView with a black overlay above it, a layout listener and resize action built from the
 * same frame, claim and surface, and callbacks tied to the claim. registry must be set before
 * create receives a valid request.
 */
package dev.beltezo.yl_player_android;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import app.callbacks.Callback;
import app.channel.ProtectedSurfaceMessage;
import app.channel.SizeMessage;
import app.channel.VideoGeometry;
import routing.ChannelRouter;
import app.surface.SurfaceCallback;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

import kotlin.Pair;
import kotlin.ranges.RangesKt;

public final class VideoPlatformViewFactory extends PlatformViewFactory {
    public ChannelRouter registry;

    public VideoPlatformViewFactory() {
        super(StandardMessageCodec.INSTANCE);
    }

    /**
     * Sizes the surface to the largest box of the video's display aspect that fits the frame,
     * centred by Gravity.CENTER. Nothing happens until the frame has a positive size.
     */
    public static final void applyAspectLayout(FrameLayout frameLayout, ProtectedViewClaim claim, SurfaceView surfaceView) {
        if (frameLayout.getWidth() > 0 && frameLayout.getHeight() > 0) {
            VideoGeometry geometry = claim.surface.geometry;
            double aspectRatio;
            if (geometry != null) {
                SizeMessage size = geometry.sourceSize;
                // The display aspect is the source width times the pixel aspect ratio, divided by
                // the source height, so 1440 by 1080 with a pixel ratio of 1.0 gives about 1.333.
                aspectRatio = size.width * geometry.pixelAspectRatio / size.height;
            } else {
                aspectRatio = Double.NaN;
            }
            int width = frameLayout.getWidth();
            int height = frameLayout.getHeight();
            Pair size;
            // NaN and infinities fail the abs test, and zero or negative ratios fail the second
            // test. In those cases the surface fills the whole frame.
            if (Math.abs(aspectRatio) <= Double.MAX_VALUE && !(aspectRatio <= 0.0) && width > 0 && height > 0) {
                double layoutWidth = width;
                double layoutHeight = height;
                // A frame wider than the video keeps the full height, so 1920x1080 with ratio
                // 1.333 gives 1440x1080. Otherwise the full width is kept, so 1000x1000 with ratio
                // 2.0 gives 1000x500. Results are clamped to between 1 and the frame size.
                if (layoutWidth / layoutHeight > aspectRatio) {
                    Integer targetWidth = RangesKt.coerceIn((int) Math.rint(layoutHeight * aspectRatio), 1, width);
                    Integer targetHeight = height;
                    size = new Pair(targetWidth, targetHeight);
                } else {
                    Integer targetWidth = width;
                    Integer targetHeight = RangesKt.coerceIn((int) Math.rint(layoutWidth / aspectRatio), 1, height);
                    size = new Pair(targetWidth, targetHeight);
                }
            } else {
                Integer targetWidth = width;
                Integer targetHeight = height;
                size = new Pair(targetWidth, targetHeight);
            }
            int targetWidth = ((Number) size.getFirst()).intValue();
            int targetHeight = ((Number) size.getSecond()).intValue();
            surfaceView.setLayoutParams(new FrameLayout.LayoutParams(targetWidth, targetHeight, android.view.Gravity.CENTER));
        }
    }

    /**
     * StandardMessageCodec decodes whole numbers as Integer or Long depending on size, so both are
     * accepted and an Integer is widened. A missing key or any other type, such as a Double or a
     * String, gives null.
     */
    public static final Long getLongValue(String key, Map map) {
        Object value = map.get(key);
        if (value instanceof Integer) {
            return (long) ((Number) value).intValue();
        }
        if (value instanceof Long) {
            return (Long) value;
        }
        return null;
    }

    @Override
    public final PlatformView create(Context context, int viewId, Object args) {
        FrameLayout frameLayout = new FrameLayout(context);
        // The black background is all that the fallback view shows.
        frameLayout.setBackgroundColor(android.graphics.Color.BLACK);
        ProtectedViewClaim claim = null;
        Map map = args instanceof Map ? (Map) args : null;
        ProtectedSurfaceMessage playbackRequest = null;
        if (map != null) {
            Long playerId = getLongValue("playerId", map);
            if (playerId != null) {
                long playerIdValue = playerId;
                Long surfaceId = getLongValue("surfaceId", map);
                if (surfaceId != null) {
                    long surfaceIdValue = surfaceId;
                    Long generation = getLongValue("generation", map);
                    if (generation != null) {
                        long generationValue = generation;
                        Object sessionIdValue = map.get("sessionId");
                        String sessionId = sessionIdValue instanceof String ? (String) sessionIdValue : null;
                        // All three ids must be non-negative, and sessionId must be 1 to 256
                        // characters long. Any missing, mistyped or out-of-range value leaves the
                        // request null, and the fallback view is returned.
                        if (sessionId != null && playerIdValue >= 0L && surfaceIdValue >= 0L && generationValue >= 0L && sessionId.length() != 0
                                && sessionId.length() <= 256) {
                            playbackRequest = new ProtectedSurfaceMessage(playerIdValue, surfaceIdValue, generationValue, sessionId);
                        }
                    }
                }
            }
        }
        if (playbackRequest != null) {
            ChannelRouter registry = this.registry;
            // cancelAction runs for every valid request, whether or not a session is then claimed.
            registry.cancelAction.invoke();
            SurfaceSession surfaceSession = (SurfaceSession) registry.sessions.get(playbackRequest);
            // The session must be ready, not released and unclaimed, and viewId must be
            // non-negative.
            if (surfaceSession != null && surfaceSession.ready && !surfaceSession.released && surfaceSession.claim == null && viewId >= 0) {
                claim = new ProtectedViewClaim(registry, surfaceSession, viewId);
                // Binding the claim here makes any later view for the same request fall back.
                surfaceSession.claim = claim;
            }
        }
        if (claim == null) {
            return new PlatformViewHolder(frameLayout, 1);
        }
        SurfaceView surfaceView = new SurfaceView(context);
        // A secure surface keeps its content out of screenshots and off non-secure displays.
        surfaceView.setSecure(true);
        // Black overlay stacked above the surface, since it is added after it. It is handed to the
        // claim's visibility action and hide callback.
        View view = new View(context);
        view.setBackgroundColor(android.graphics.Color.BLACK);
        // Both children start out filling the frame, since -1 is MATCH_PARENT, until a layout pass
        // resizes the surface.
        frameLayout.addView(surfaceView, new FrameLayout.LayoutParams(-1, -1));
        frameLayout.addView(view, new FrameLayout.LayoutParams(-1, -1));
        SurfaceLayoutListener aspectLayoutListener = new SurfaceLayoutListener(frameLayout, claim, surfaceView);
        frameLayout.addOnLayoutChangeListener(aspectLayoutListener);
        claim.resizeAction = new ResizeAction(frameLayout, claim, surfaceView);
        claim.visibilityAction = new ViewVisibilityAction(view, 2);
        claim.hideCallback = new Callback(7, view);
        SurfaceCallback surfaceCallback = new SurfaceCallback(1, claim);
        surfaceView.getHolder().addCallback(surfaceCallback);
        return new ProtectedPlatformView(frameLayout, aspectLayoutListener, surfaceView, surfaceCallback, claim);
    }
}
