// Stand-in for Play services' measurement core (zzio: y its context, B config, C preferences, D logger, E worker scheduler, G device info, I clock, K session manager, S upload scheduler, o() service connector), merged into DeferredAction and app.tasks.TaskRunner; only the members called there. The upload scheduler's type is not in this tree.
package y2;

import android.content.Context;

public abstract class n0_2 {
    public w_2 L;
    public Context y;
    public g_2 B;
    public a0_2 C;
    public S_2 D;
    public k0_2 E;
    public O1_2 G;
    public Object I;
    public R0_2 K;
    public UploadScheduler S;

    public abstract m1_2 o();

    /** Fails when the component was never created. */
    public static void i(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public static void j(Object component) {
        i(component);
    }

    public static void k(Object component) {
        i(component);
    }

    public static void l(Object component) {
        i(component);
    }

    public abstract static class UploadScheduler {
        public abstract void v(long minimumLatencyMs);
    }
}
