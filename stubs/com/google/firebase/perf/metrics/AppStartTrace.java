// Stand-in for Firebase Performance's AppStartTrace (R8 field names G and H: two of its timers), merged into app.tasks.TaskRunner by R8; only the members used there.
package com.google.firebase.perf.metrics;

public class AppStartTrace {
    public Y3.i_2 G;
    public Y3.i_2 H;
}
