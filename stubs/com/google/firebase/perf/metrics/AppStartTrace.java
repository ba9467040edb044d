// Stand-in for Firebase Performance's AppStartTrace (field names G and H: two of its timers), merged into app.tasks.TaskRunner; only the members used there.
package com.google.firebase.perf.metrics;

public class AppStartTrace {
    public Y3.i_2 G;
    public Y3.i_2 H;
}
