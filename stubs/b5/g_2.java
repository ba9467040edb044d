// Stand-in for the merged BroadcastReceiver b5.g_2 (Play services); of its own only field b (the measurement core TaskRunner kind 26 reads) is used.
package b5;

import android.content.BroadcastReceiver;

public abstract class g_2 extends BroadcastReceiver {
    public Object b;
}
