/*
 * Tracks sessions in insertion order so that closeAll can close them together and advance a
 * generation counter. The first constructor starts with an empty LinkedHashSet and leaves enabled
 * false and generation zero. The second constructor takes every field from its caller.
 */
package dev.beltezo.yl_player_android;

import app.registry.ResourceRegistry;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashSet;

public final class CloseableRegistry
{

    public final Object owner;
    public final Object registry;
    public boolean enabled;
    public long generation;
    public final Serializable entries;

    public CloseableRegistry(String owner, playback.SessionStateHolder registry)
    {
        this.owner = owner;
        this.registry = registry;
        // Only this constructor creates the set itself; the other stores whatever entries object
        // it is given.
        this.entries = new LinkedHashSet<>();
    }

    // Bumps the generation and closes every tracked session.
    public final synchronized void closeAll()
    {
        // The counter advances once per closeAll, even when no sessions are tracked, and it
        // advances before any close runs.
        this.generation++;
        Iterator sessions = ((LinkedHashSet) this.entries).iterator();
        {
            // Each entry is cast to RtmpSession and closed in the order it was added, while the
            // instance lock is held.
            while (sessions.hasNext()) {
                ((RtmpSession) sessions.next()).close();
            }
        }
        ((LinkedHashSet) this.entries).clear();
    }

    public CloseableRegistry(RegistryOwner owner, ResourceRegistry registry, boolean enabled, long generation, RegistryState entries)
    {
        // Only registry is null-checked; a null registry throws before any field is assigned.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(registry, "registry");
        this.owner = owner;
        this.registry = registry;
        this.enabled = enabled;
        this.generation = generation;
        this.entries = entries;
    }
}
