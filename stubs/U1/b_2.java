// Stand-in for an unidentified library interface (three no-op callbacks) merged into app.media.bridge.MultiCallback; only the members called there.
package U1;

public interface b_2 {
    void i(int value);

    void q(int value);

    void s(int value, float ratio);
}
