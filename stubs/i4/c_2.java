// Stand-in for a Dagger Provider (Firebase's component wiring) read by MultiCallback.get(); merged into app.media.bridge.MultiCallback; only the members called there.
package i4;

public interface c_2 {
    Object get();
}
