// Stand-in for Play services' AppMeasurementSdk (its listener registration under the short name a), merged into app.media.bridge.MultiCallback; only the members called there.
package com.google.android.gms.measurement.api;

public abstract class AppMeasurementSdk {
    public abstract void a(g3.b_2 listener);
}
