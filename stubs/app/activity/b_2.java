// Stand-in for androidx.activity's ActivityResultCallback, held by the foreign app.activity.ResultEntry; nothing of it is called.
package app.activity;

public interface b_2 {
}
