// Stand-in for Firebase Crashlytics' CrashlyticsWorker (submit under the R8 name b), merged into app.media.bridge.MultiCallback by R8; only the members called there.
package com.google.firebase.crashlytics.internal.concurrency;

public abstract class CrashlyticsWorker {
    public abstract void b(Runnable task);
}
