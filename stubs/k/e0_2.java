// Stand-in for an appcompat callback interface, merged into app.media.bridge.MultiCallback; only the members called there.
package k;

public interface e0_2 {
}
