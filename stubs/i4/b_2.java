// Stand-in for Dagger's Provider (Firebase's component wiring), merged into app.media.bridge.MultiCallback; only the members called there.
package i4;

public interface b_2 {
    Object get();
}
