// Stand-in for media3's SystemHandlerWrapper.SystemMessage, merged into app.dispatch.HandlerMessenger; only field a.
package app.dispatch;

import android.os.Message;

public final class C_2 {
    public Message a;
}
