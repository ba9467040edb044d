// Stand-in for an R8-merged holder class (value in z) of an unidentified library, merged into app.tasks.TaskRunner by R8 (kind 0); only the members used there.
package m3;

public class c_2 {
    public Object z;
}
