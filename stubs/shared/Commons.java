// Stand-in for Guava's IntMath (checkedAdd), merged into media.util.MediaUtils; only the members called there.
package shared;

public final class Commons {
    public static int checkedAdd(int a, int b) {
        return Math.addExact(a, b);
    }
}
