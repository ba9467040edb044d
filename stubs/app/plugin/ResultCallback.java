// Stand-in for share_plus's result callback (a MethodChannel.Result wrapper under a short name) held by the foreign app.stream.ShareResultListener; only onResult.
package app.plugin;

public interface ResultCallback {
    void onResult(String componentName);
}
