// Stand-in for share_plus's SharePlusPendingIntent, read by app.stream.ShareResultListener; only the static result field.
package dev.fluttercommunity.plus.share;

public class SharePlusPendingIntent {
    public static String result = "";
}
