/*
 * Delivers a share result: for request code 22643 it passes SharePlusPendingIntent.result to the
 * callback once and then drops the callback. It returns true for that code and false for any
 * other.
 */
package app.stream;

import app.plugin.ResultCallback;

import app.results.ByteRange;

import android.content.Intent;

import dev.fluttercommunity.plus.share.SharePlusPendingIntent;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ShareResultListener implements ByteRange {
    public ResultCallback callback;
    public AtomicBoolean called;

    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 22643) {
            String componentName = SharePlusPendingIntent.result;
            // compareAndSet lets only the first matching result reach the callback, even if
            // several arrive; later ones are still reported as handled.
            if (called.compareAndSet(false, true)) {
                ResultCallback dispatch = callback;
                if (dispatch != null) {
                    dispatch.onResult(componentName);
                    callback = null;
                }
            }
            return true;
        }
        return false;
    }
}
