// Stand-in for a static field of media3's Util (a short name) that the foreign app.dispatch.TimestampUnwrapper reads; only that field.
package app.dispatch;

public final class F_2 {
    public static String a;
}
