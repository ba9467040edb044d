/*
 * Each instance binds a DrmFlutterApi receiver. invoke reads that receiver back, casts the
 * argument to the type the chosen function takes and calls the function with the continuation. It
 * returns whatever the suspend call returns, which may be the coroutine suspension marker rather
 * than a result. Any kind other than 2 or 3 goes to onProtectedFrame.
 */
package media;

import app.channel.DrmExchangeId;
import app.channel.DrmFlutterApi;
import app.channel.DrmLicenseRequest;
import app.channel.ProtectedViewAck;
import kotlin.coroutines.Continuation;

/**
 * The plugin's bound references to suspend functions of one argument, all in one class
 * (PlayerSessionHost hands them to the DRM coordinator); the last int picks the function:
 * 2 DrmFlutterApi.exchangeLicense, 3 DrmFlutterApi.cancelLicense, 4 DrmFlutterApi.onProtectedFrame.
 * The ints before it are the reference's flags; the second is not read.
 */
public final class DrmApiReference extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function2 {
    public final int kind;

    public DrmApiReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int unusedFlags, int kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Object invoke(Object arg, Object continuation) {
        // A bound receiver that is not a DrmFlutterApi fails here with ClassCastException,
        // whatever the kind.
        DrmFlutterApi api = (DrmFlutterApi) getBoundReceiver();
        switch (this.kind) {
            case 2:
                return api.exchangeLicense((DrmLicenseRequest) arg, (Continuation<Object>) continuation);
            case 3:
                return api.cancelLicense((DrmExchangeId) arg, (Continuation<Object>) continuation);
            default:
                return api.onProtectedFrame((ProtectedViewAck) arg, (Continuation<Object>) continuation);
        }
    }
}
