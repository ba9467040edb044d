// Stand-in for an R8 string-building outline holder (r1.a_2); only the outline ExoPlayerSession calls.
package r1;

public final class a_2 {
    private a_2() {
    }

    /** sb + a + b + c, as a String. */
    public static String m(StringBuilder sb, String a, String b, String c) {
        return sb.append(a).append(b).append(c).toString();
    }
}
