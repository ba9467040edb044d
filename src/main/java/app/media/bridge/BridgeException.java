/*
 * An exception for the bridge that passes its message up to its superclass O5.d.
 */
package app.media.bridge;

public final class BridgeException extends O5.d {
    public BridgeException(String message) {
        super(message);
    }

    public BridgeException(String message, int code) {
        super(message);
    }
}
