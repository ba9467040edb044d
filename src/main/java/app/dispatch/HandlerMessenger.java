/*
 * Thin layer over an Android Handler: the obtain methods take a pooled object and store the
 * Handler's Message in its a field, while the post, send and remove calls go straight to the
 * Handler. The pool is static, so all instances share it, and access to it locks the list.
 */
package app.dispatch;

import android.os.Handler;

import java.util.ArrayList;

public final class HandlerMessenger {
    public static final ArrayList messagePool = new ArrayList<>(50);

    public final Handler handler;

    public HandlerMessenger(Handler handler) {
        this.handler = handler;
    }

    public final C_2 obtainMessage(int what) {
        C_2 message = obtainWrapper();
        message.a = this.handler.obtainMessage(what);
        return message;
    }

    public final C_2 obtainMessageWithArgs(int what, int arg1, int arg2) {
        C_2 message = obtainWrapper();
        message.a = this.handler.obtainMessage(what, arg1, arg2);
        return message;
    }

    public final C_2 obtainMessageWithObject(int what, Object obj) {
        C_2 message = obtainWrapper();
        message.a = this.handler.obtainMessage(what, obj);
        return message;
    }

    public final boolean post(Runnable runnable) {
        return this.handler.post(runnable);
    }

    public final void removeAllMessages() {
        // A null token tells the Handler to drop every pending callback and message.
        this.handler.removeCallbacksAndMessages(null);
    }

    public final void removeMessages(int what) {
        // A what of 0 fails the assertion before any message is removed.
        androidx.media3.common.util.Assertions.checkArgument(what != 0);
        this.handler.removeMessages(what);
    }

    public final boolean sendEmptyMessage(int what) {
        return this.handler.sendEmptyMessage(what);
    }

    public static C_2 obtainWrapper() {
        C_2 message;
        ArrayList pool = messagePool;
        synchronized (pool) {
            // Removing the last element avoids shifting the rest of the list; an empty pool means
            // a new object is allocated instead.
            message = pool.isEmpty() ? new C_2() : (C_2) pool.remove(pool.size() - 1);
        }
        return message;
    }
}
