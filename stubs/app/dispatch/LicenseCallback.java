// Stand-in for the merged lock-manager callback (Media3's wake/wifi lock update) that app.dispatch.DispatchRunnable and ReleaseRunnable post; only handle and handleStatic.
package app.dispatch;

public abstract class LicenseCallback {
    public abstract void handle(boolean enabled, boolean stayAwake);

    public static void handleStatic(LicenseCallback callback, boolean enabled, boolean stayAwake) {
        callback.handle(enabled, stayAwake);
    }
}
