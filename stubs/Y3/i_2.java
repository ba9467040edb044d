// Stand-in for Firebase Performance's Timer, merged into app.tasks.TaskRunner; only its constructor is called there.
package Y3;

public class i_2 {
}
