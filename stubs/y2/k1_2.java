// Stand-in for a merged Play services measurement connector runnable (kind 0), merged into app.tasks.TaskRunner; only the members used there.
package y2;

public final class k1_2 implements Runnable {
    public k1_2(m1_2 connector, int kind) {
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("stand-in: not run in this project");
    }
}
