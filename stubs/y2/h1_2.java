// Stand-in for a merged Play services measurement connector runnable sending a batch (kind 2), merged into app.tasks.TaskRunner; only the members used there.
package y2;

public final class h1_2 implements Runnable {
    public h1_2(m1_2 connector, Q1_2 batch, int kind) {
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("stand-in: not run in this project");
    }
}
