// Stand-in for a merged Play services measurement session runnable (kind 3: the trigger task), merged into app.tasks.TaskRunner; only the members used there.
package y2;

public final class C0_2 implements Runnable {
    public C0_2(R0_2 sessionManager, int kind) {
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("stand-in: not run in this project");
    }
}
