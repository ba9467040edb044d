package dev.beltezo.yl_player_android;

import e5.Unit;
import i5.Continuation;
import k5.SuspendLambda;
import s5.Function2;

/**
 * Resolves to true when the OutputIdentity passed in is non-null, and false for null.
 */
public final class PlayerPresenceCoroutine extends SuspendLambda implements Function2 {
    public /* synthetic */ Object target;

    public PlayerPresenceCoroutine(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Continuation j(Continuation completion, Object obj) {
        PlayerPresenceCoroutine playerPresenceCoroutine = new PlayerPresenceCoroutine(2, completion);
        playerPresenceCoroutine.target = obj;
        return playerPresenceCoroutine;
    }

    @Override // s5.Function2
    public final Object f(Object obj, Object completion) {
        OutputIdentity outputIdentity = (OutputIdentity) obj;
        // The argument is cast to OutputIdentity first, so an argument of another type throws
        // ClassCastException.
        return ((PlayerPresenceCoroutine) j((Continuation) completion, outputIdentity)).l(Unit.a);
    }

    @Override
    public final Object l(Object result) {
        OutputIdentity outputIdentity = (OutputIdentity) this.target;
        e6.l_2.Y(result);
        return Boolean.valueOf(outputIdentity != null);
    }
}
