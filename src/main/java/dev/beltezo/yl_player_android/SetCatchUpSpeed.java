/*
 * Value wrapper for one float speed. It compares with Float.compare, so NaN equals NaN and -0.0f
 * differs from 0.0f, matching Float.hashCode.
 */
package dev.beltezo.yl_player_android;

public final class SetCatchUpSpeed {
    public final float speed;

    public SetCatchUpSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof SetCatchUpSpeed) && Float.compare(this.speed, ((SetCatchUpSpeed) obj).speed) == 0;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.speed);
    }

    @Override
    public final String toString() {
        return "SetCatchUpSpeed(speed=" + this.speed + ")";
    }
}
