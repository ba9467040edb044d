/*
 * Holds the resumption state of CommandHandler.handle while it is suspended: invokeSuspend stores
 * the result it is resumed with and calls handle again, passing itself as the continuation.
 */
package dev.beltezo.yl_player_android;

import app.channel.ProtectedViewCommand;
import handler.CommandHandler;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CollectContinuation extends ContinuationImpl {
    public final /* synthetic */ CommandHandler function;
    public ProtectedViewCommand state;
    public CommandTarget owner;
    public Object result;
    public int labelBits;

    public CollectContinuation(CommandHandler commandHandler, ContinuationImpl completion) {
        super(completion);
        this.function = commandHandler;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of labelBits is set before re-entering handle, and the null first argument
        // is passed on this resumption call.
        this.labelBits |= Integer.MIN_VALUE;
        return this.function.handle(null, this);
    }
}
