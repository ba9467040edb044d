// Stand-in for Firebase's AppMeasurementSdk.OnEventListener (a merged listener), merged into app.media.bridge.MultiCallback; only the members called there.
package g3;

public final class b_2 {
    public final int kind;
    public final Object target;

    public b_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
