// Stand-in for a Play services measurement component holding the core (y) and a pending action (C), merged into DeferredAction; only the members used there.
package y2;

public class c1 {
    public Object y;
    public Object C;
}
