// Stand-in for androidx.activity's ActivityResultContract (held by the foreign app.activity.ResultEntry); nothing of it is called.
package p2;

public abstract class a_2 {
}
