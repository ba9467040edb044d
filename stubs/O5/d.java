// Stand-in for the short-named exception base (package O5, Kotlin/kotlinx.coroutines internals) that app.media.bridge.BridgeException extends; only its message constructor.
package O5;

public class d extends RuntimeException {
    public d(String message) {
        super(message);
    }
}
