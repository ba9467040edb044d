package dev.beltezo.yl_player_android;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * [n0.c_2] 的非动态副本：时长取自 [Program]，其余字段与周期沿用原清单。
 */
public final class ClippedProgram extends n0.c_2 {
    public final Program program;

    public ClippedProgram(n0.c_2 source, Program program) {
        // checkProgram runs inside the super call, so a null program fails before the superclass
        // is built. The fourth argument false gives the non-dynamic copy.
        super(source.a, checkProgram(program).duration.d(1000L, true), source.c, false, source.e, source.f, source.g, source.h, source.k, source.i, source.j, buildWindows(source), source.m);
        this.program = program;
    }

    private static Program checkProgram(Program program) {
        t5.k_2.e("program", program);
        return program;
    }

    /**
     * Produces one window per entry of source.l, in index order. It is empty when source.l is
     * empty.
     */
    private static ArrayList buildWindows(n0.c_2 source) {
        z5.a_2 range = e6.d.X(0, source.l.size());
        ArrayList arrayList = new ArrayList(f5.j_2.c0(range, 10));
        Iterator it = range.iterator();
        while (((z5.b_2) it).A) {
            arrayList.add(source.b(((z5.b_2) it).nextInt()));
        }
        return arrayList;
    }
}
