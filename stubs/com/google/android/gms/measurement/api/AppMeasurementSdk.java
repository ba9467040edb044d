// Stand-in for Play services' AppMeasurementSdk (its listener registration under the R8 name a), merged into app.media.bridge.MultiCallback by R8; only the members called there.
package com.google.android.gms.measurement.api;

public abstract class AppMeasurementSdk {
    public abstract void a(g3.b_2 listener);
}
