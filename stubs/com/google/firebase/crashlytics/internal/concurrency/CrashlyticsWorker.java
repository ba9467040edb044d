// Stand-in for Firebase Crashlytics' CrashlyticsWorker (submit under the short name b), merged into app.media.bridge.MultiCallback; only the members called there.
package com.google.firebase.crashlytics.internal.concurrency;

public abstract class CrashlyticsWorker {
    public abstract void b(Runnable task);
}
