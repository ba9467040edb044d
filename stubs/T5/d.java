// Stand-in for the merged holder whose field d the foreign app.dispatch.DispatchRunnable/ReleaseRunnable read; only field d.
package T5;

public class d {
    public Object d;
}
