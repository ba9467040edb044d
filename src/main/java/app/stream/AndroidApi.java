/*
 * Static wrappers that each make a single Android platform call, so callers elsewhere reach those
 * calls through this class rather than invoking them directly. The ImageReader helpers are applied
 * to a builder obtained from newImageReaderBuilder. The two flag helpers build a new flag object
 * on each call.
 */
package app.stream;

import android.content.Intent;
import android.view.SurfaceControl;
import android.view.View;

public abstract class AndroidApi {
    public static void noop() {}

    /**
     * Returns the component the user picked in a chooser, or null when the intent carries no such
     * extra.
     */
    public static Object chosenComponent(Intent intent) {
        return intent.getParcelableExtra(
                Intent.EXTRA_CHOSEN_COMPONENT,
                android.content.ComponentName.class);
    }

    public static void setCrop(SurfaceControl.Transaction transaction,
                                  SurfaceControl control,
                                  android.graphics.Rect crop) {
        transaction.setCrop(control, crop);
    }

    public static void disableAutoHandwriting(View view) {
        view.setAutoHandwritingEnabled(false);
    }

    public static android.media.ImageReader.Builder newImageReaderBuilder(int width, int height) {
        return new android.media.ImageReader.Builder(width, height);
    }

    public static void applyUsage(android.media.ImageReader.Builder builder) {
        builder.setUsage(android.hardware.HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static void applyImageFormat(android.media.ImageReader.Builder builder) {
        builder.setImageFormat(android.graphics.ImageFormat.PRIVATE);
    }

    /**
     * setMaxImages caps how many images can be acquired from the reader at once; the two helpers
     * differ only in that cap, 7 or 4.
     */
    public static void limitImagesTo7(android.media.ImageReader.Builder builder) {
        builder.setMaxImages(7);
    }

    public static void limitImagesTo4(android.media.ImageReader.Builder builder) {
        builder.setMaxImages(4);
    }

    public static android.content.pm.PackageManager.PackageInfoFlags packageInfoFlags() {
        return android.content.pm.PackageManager.PackageInfoFlags.of(4096L);
    }

    public static android.content.pm.PackageManager.ResolveInfoFlags resolveInfoFlags() {
        return android.content.pm.PackageManager.ResolveInfoFlags.of(0L);
    }

    /**
     * Blocks the calling thread with no timeout until the fence signals.
     */
    public static void awaitFence(android.hardware.SyncFence fence) {
        fence.awaitForever();
    }

    public static void showSurface(SurfaceControl.Builder builder) {
        builder.setHidden(false);
    }
}
