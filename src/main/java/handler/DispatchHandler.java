/*
 * Unpacks the request, calls api.createPlayer and replies once, either with the created value or
 * with an error triple.
 */
package handler;

import android.util.Log;
import app.channel.CreateRequest;
import app.channel.PigeonError;
import app.channel.PlayerFactoryHostApiHolder;
import io.flutter.plugin.common.BasicMessageChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handler of the AndroidPlayerFactoryHostApi.create channel (PlayerFactoryHostApi.setUp). The int
 * picks the handler; 2 is the create handler, the only one here.
 */
public final class DispatchHandler implements BasicMessageChannel.MessageHandler<Object> {
    public final int selector;
    public final PlayerFactoryHostApiHolder api;

    public DispatchHandler(int selector, PlayerFactoryHostApiHolder api) {
        this.selector = selector;
        this.api = api;
    }

    /**
     * The message is [request]. The reply is [reply] on success, or [code, message, details] when
     * createPlayer throws: a PigeonError keeps its own three values, anything else is reported by
     * its class name, its text and its cause and stack trace.
     */
    @Override
    public void onMessage(Object message, BasicMessageChannel.Reply<Object> reply) {
        // The message must be a list whose first element is the CreateRequest. A bad message
        // throws before the try, so it never becomes an error reply.
        CreateRequest request = (CreateRequest) ((List<?>) message).get(0);
        List<Object> wrapped;
        try {
            // A null result still gives a one-element list, [null], which keeps it apart from the
            // three-element error form.
            wrapped = Collections.singletonList(api.createPlayer(request));
        } catch (Throwable exception) {
            wrapped = new ArrayList<>(3);
            if (exception instanceof PigeonError) {
                PigeonError error = (PigeonError) exception;
                wrapped.add(error.getCode());
                wrapped.add(error.getMessage());
                wrapped.add(error.getDetails());
            } else {
                // For example, IllegalStateException("bad") gives the code IllegalStateException
                // and the message java.lang.IllegalStateException: bad. With no cause, its details
                // begin Cause: null.
                wrapped.add(exception.getClass().getSimpleName());
                wrapped.add(exception.toString());
                wrapped.add("Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
            }
        }
        reply.reply(wrapped);
    }
}
