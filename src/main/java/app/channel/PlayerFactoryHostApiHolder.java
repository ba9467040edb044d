package app.channel;

/**
 * Gives the same object as PlayerFactoryHostApi.INSTANCE, never a second instance.
 */
public interface PlayerFactoryHostApiHolder {
  PlayerFactoryHostApi INSTANCE = PlayerFactoryHostApi.INSTANCE;

  /** Answers the ".create" channel: builds a player and its per-player channels. */
  CreateReply createPlayer(CreateRequest request) throws PigeonError;
}
