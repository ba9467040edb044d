// Stand-in for Play services measurement's database helper (zzal: y its core, i0() its database, t() initialise, B()/r()/s()/c0() its checks), merged into app.tasks.TaskRunner; only the members used there.
package y2;

import android.database.sqlite.SQLiteDatabase;

public class m_2 {
    public Object y;

    public m_2(I1_2 controller) {
    }

    public void t() {
        throw new UnsupportedOperationException("stand-in: not run in this project");
    }

    public void B() {
        throw new UnsupportedOperationException("stand-in: not run in this project");
    }

    public void r() {
        throw new UnsupportedOperationException("stand-in: not run in this project");
    }

    public void s() {
        throw new UnsupportedOperationException("stand-in: not run in this project");
    }

    public boolean c0() {
        throw new UnsupportedOperationException("stand-in: not run in this project");
    }

    public SQLiteDatabase i0() {
        throw new UnsupportedOperationException("stand-in: not run in this project");
    }
}
