package dev.beltezo.yl_player_android;

/** The entries type of CloseableRegistry's full constructor; nothing here calls into it. */
public final class RegistryState implements java.io.Serializable {
}
