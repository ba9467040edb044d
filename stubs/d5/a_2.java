// Stand-in for a Dagger Provider of the Context (Firebase's component wiring) read by MultiCallback.get(); merged into app.media.bridge.MultiCallback; only the members called there.
package d5;

public interface a_2 {
    Object get();
}
