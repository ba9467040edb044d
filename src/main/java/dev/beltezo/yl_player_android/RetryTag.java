package dev.beltezo.yl_player_android;

/**
 * Request tag of every call through HttpCallFactory. NetworkInterceptor writes the original status
 * code here when it turns a 408, 503 or 421 into 599.
 */
public final class RetryTag {
    public int code;
}
