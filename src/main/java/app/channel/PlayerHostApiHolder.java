/*
 * Exposes the shared PlayerHostApi singleton as a constant on an interface.
 */
package app.channel;

public interface PlayerHostApiHolder {
  PlayerHostApi INSTANCE = PlayerHostApi.INSTANCE;
}
