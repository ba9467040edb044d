/*
 * Plain constants with no fields: one on-demand network kind and two live kinds.
 */
package dev.beltezo.yl_player_android;

/** What kind of stream a session plays, for buffer sizing and live-edge handling. */
public enum SourceClass {
    NETWORK_VOD,
    HLS_LIVE,
    HTTP_FLV_LIVE
}
