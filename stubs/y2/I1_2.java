// Stand-in for Play services measurement's upload controller (its components A, B, C, D_3, F, G, I; y its app interface; P/Q component counts; K initialised; c() logger, d() scheduler, e0() config, f() clock, N() start, T checks a component), merged into app.tasks.TaskRunner; only the members used there.
package y2;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class I1_2 {
    public m_2 A;
    public Y_2 B;
    public y1_2 C;
    public c_2 D_3;
    public W_2 F;
    public o1_2 G;
    public c0_2 I;
    public g0_2 y;
    public int P;
    public int Q;
    public final AtomicBoolean K = new AtomicBoolean();

    public abstract S_2 c();

    public abstract k0_2 d();

    public abstract g_2 e0();

    public abstract Object f();

    public abstract void N();

    public static void T(Object component) {
        if (component == null) {
            throw new IllegalStateException("Upload component not created");
        }
    }
}
