/*
 * Creates threads whose name, and whether they are daemons, depend on the integer kind fixed at
 * construction, so one factory class serves several executors.
 */
package dev.beltezo.yl_player_android;

import java.util.concurrent.ThreadFactory;

public final class NamedDaemonThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedDaemonThreadFactory(int kind) {
        this.kind = kind;
    }

    // The kind picks the thread name; all but the audio track release thread are daemons.
    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.kind) {
            case 0:
                {
                    Thread thread = new Thread(runnable, "yl-http-resource");
                    thread.setDaemon(true);
                    return thread;
                }
            case 1:
                {
                    Thread thread = new Thread(runnable, "yl-rtmp-dns");
                    thread.setDaemon(true);
                    return thread;
                }
            case 2:
                {
                    Thread thread = new Thread(runnable, "yl-rtmp-deadlines");
                    thread.setDaemon(true);
                    return thread;
                }
            case 3:
                {
                    Thread thread = new Thread(runnable, "yl-http-deadline");
                    thread.setDaemon(true);
                    return thread;
                }
            // Any kind other than 0 to 3 lands here, for example 4 or -1. Since setDaemon is not
            // called, the new thread inherits its daemon status from the thread that creates it.
            default:
                return new Thread(runnable, "ExoPlayer:AudioTrackReleaseThread");
        }
    }
}
