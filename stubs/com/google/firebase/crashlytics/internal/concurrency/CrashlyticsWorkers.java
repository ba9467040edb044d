// Stand-in for Firebase Crashlytics' CrashlyticsWorkers (its common worker under the R8 name a), merged into app.media.bridge.MultiCallback by R8; only the members called there.
package com.google.firebase.crashlytics.internal.concurrency;

public class CrashlyticsWorkers {
    public CrashlyticsWorker a;
}
