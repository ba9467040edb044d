package dev.beltezo.yl_player_android

import android.view.Surface

/** Told of each new Surface and the output identity it was attached under. */
typealias SurfaceAttachedCallback = suspend (Surface, OutputIdentity) -> Unit
