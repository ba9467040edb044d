/*
 * Acts as a Kotlin bound function reference whose target is chosen by kind. The superclass keeps
 * the receiver, name and signature, and invoke reads the receiver back with getBoundReceiver. It
 * casts that receiver and the argument to the types the kind needs, then calls the method. Calls
 * that return nothing yield Unit, while kinds 4 and 10 return the called method's own result.
 */
package actions;

import kotlin.Unit;

/**
 * The plugin's bound references to functions of one argument, in one class; the
 * last int picks the function: 3, 5 and 6 ExoPlayerSession.attachSurface; 4
 * MediaSourceAssembler.isDashGapGroup; 10 GroupIndex.candidatesFor; 13
 * PlaybackSession.cancelProtectedLoad (the DRM coordinator's onCancelLoad, set by
 * PlayerSessionHost); 14 PlayerImpl.onSessionEvent (an ExoPlayerSession's event sink, set by
 * SessionStarter). The ints before it are the reference's flags; the second is not read. It
 * also serves as an event sink: call(event) invokes it.
 */
public final class MethodReference extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
    public final int kind;

    public MethodReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int flags2, int kind) {
        // FunctionReferenceImpl keeps receiver, owner, name, signature and flags, and Kotlin
        // compares references by these, so two instances built with the same values count as equal
        // even when their kinds differ.
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        // A receiver or argument of the wrong type for the kind fails with ClassCastException at
        // the cast, before the method runs.
        switch (this.kind) {
            case 3:
            case 5:
            case 6:
                ((dev.beltezo.yl_player_android.ExoPlayerSession) getBoundReceiver()).attachSurface((android.view.Surface) arg);
                return Unit.INSTANCE;
            case 4:
                return ((dev.beltezo.yl_player_android.MediaSourceAssembler) getBoundReceiver())
                        .isDashGapGroup((androidx.media3.common.TrackGroup) arg);
            case 10:
                return ((dev.beltezo.yl_player_android.GroupIndex) getBoundReceiver()).candidatesFor((okhttp3.HttpUrl) arg);
            case 13:
                ((dev.beltezo.yl_player_android.PlaybackSession) getBoundReceiver()).cancelProtectedLoad((String) arg);
                return Unit.INSTANCE;
            case 14:
                ((dev.beltezo.yl_player_android.PlayerImpl) getBoundReceiver()).onSessionEvent(arg);
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("MethodReference kind " + this.kind);
        }
    }

    /** The name ExoPlayerSession's event sink is called by: it invokes the function. */
    public final void call(Object arg) {
        // The result of invoke is dropped, so the answers of kinds 4 and 10 are lost when called
        // this way.
        invoke(arg);
    }
}
