// Stand-in for Firebase Crashlytics' CrashlyticsWorkers (its common worker under the short name a), merged into app.media.bridge.MultiCallback; only the members called there.
package com.google.firebase.crashlytics.internal.concurrency;

public class CrashlyticsWorkers {
    public CrashlyticsWorker a;
}
