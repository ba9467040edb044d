// Stand-in for a Play services measurement component, merged into DeferredAction; only the members called there.
package y2;

public abstract class w_2 {
    public abstract void x(long value);

    public abstract void u(long value);
}
