/*
 * A one-method sink: post takes any object, so each binding decides which event types it accepts.
 */
package async;

/**
 * Where a DrmSession posts what happens to it: its fatal error (a DecoderError) to one, each state
 * it takes (a KeySessionState) to the other. DrmSessionSetupCoroutine binds both to the
 * DrmSessionImpl that owns the session.
 */
public interface EventBus {
    void post(Object event);
}
