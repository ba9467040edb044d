/*
 * Abstract base that holds one Android Context, set once by a package-private constructor, so only
 * classes in this package can extend it.
 */
package dev.beltezo.yl_player_android;

import android.content.Context;

/**
 * What holds the application context a player's parts are built from (SessionIdFactory); the
 * process's audio focus manager is made from it (app.stream.TaskRunner kind 7).
 */
public abstract class ContextHolder {
    public final Context context;

    ContextHolder(Context context) {
        this.context = context;
    }
}
