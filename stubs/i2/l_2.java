// Stand-in for Play services' GoogleApiManager client connection (c its API client, f() runs its pending work), merged into app.tasks.TaskRunner; only the members used there.
package i2;

public abstract class l_2 {
    public h2.c_2 c;

    public abstract void f();
}
