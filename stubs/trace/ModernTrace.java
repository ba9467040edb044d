// Stand-in for androidx.tracing's TraceApi29Impl (isEnabled, here the framework's), merged into media.util.MediaUtils; only the members called there.
package trace;

import android.os.Trace;

public final class ModernTrace {
    public static boolean isEnabled() {
        return Trace.isEnabled();
    }
}
