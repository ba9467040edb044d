/*
 * Suspend predicate over an OutputIdentity: it completes with true when the argument is non-null
 * and false when it is null. invoke makes a fresh instance through create, which stores the
 * argument in target, and runs it at once.
 */
package dev.beltezo.yl_player_android;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class PlayerPresenceCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public /* synthetic */ Object target;

    public PlayerPresenceCoroutine(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        // Each call gets a new instance with arity 2, so one argument never leaks into another
        // call.
        PlayerPresenceCoroutine playerPresenceCoroutine = new PlayerPresenceCoroutine(2, completion);
        playerPresenceCoroutine.target = obj;
        return playerPresenceCoroutine;
    }

    @Override // Function2
    public final Object invoke(Object obj, Object completion) {
        OutputIdentity outputIdentity = (OutputIdentity) obj;
        return ((PlayerPresenceCoroutine) create(outputIdentity, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // target is read before throwOnFailure, but the answer rests only on whether it is null.
        OutputIdentity outputIdentity = (OutputIdentity) this.target;
        kotlin.ResultKt.throwOnFailure(result);
        return Boolean.valueOf(outputIdentity != null);
    }
}
