package app.channel;

/**
 * Gives the same object as PlayerFactoryHostApi.INSTANCE, never a second instance.
 */
public interface PlayerFactoryHostApiHolder {
  PlayerFactoryHostApi INSTANCE = PlayerFactoryHostApi.INSTANCE;
}
