// Stand-in for Firebase Crashlytics' AnalyticsEventReceiver, merged into app.media.bridge.MultiCallback; only the members called there.
package n3;

import android.os.Bundle;

public interface a_2 {
    void u(String name, Bundle params);
}
