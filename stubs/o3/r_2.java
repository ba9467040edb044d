// Stand-in for Firebase Crashlytics' breadcrumb-logging Runnable (a merged Runnable), merged into app.media.bridge.MultiCallback; only the members called there.
package o3;

public final class r_2 implements Runnable {
    public final t_2 core;
    public final long timestamp;
    public final String message;

    public r_2(t_2 core, long timestamp, String message) {
        this.core = core;
        this.timestamp = timestamp;
        this.message = message;
    }

    /**
     * This throws instead of logging the breadcrumb that Crashlytics' runnable would record.
     */
    @Override
    public void run() {
        throw new UnsupportedOperationException("stand-in: not run in this project");
    }
}
