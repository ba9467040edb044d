// Stand-in for a merged holder class (value in z) of an unidentified library, merged into app.tasks.TaskRunner (kind 0); only the members used there.
package m3;

public class c_2 {
    public Object z;
}
