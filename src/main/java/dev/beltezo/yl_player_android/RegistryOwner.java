package dev.beltezo.yl_player_android;

/** The owner type of CloseableRegistry's full constructor; nothing here calls into it. */
public final class RegistryOwner {
}
