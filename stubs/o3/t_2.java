// Stand-in for Firebase Crashlytics' CrashlyticsCore (start time d, workers p), merged into app.media.bridge.MultiCallback; only the members called there.
package o3;

import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorkers;

public class t_2 {
    public long d;
    public CrashlyticsWorkers p;
}
