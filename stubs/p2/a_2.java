// Stand-in for androidx.activity's ActivityResultContract (held by the foreign app.activity.ResultEntry), onto which R8 merged the static helper a: a throwable's cause chain. ExoPlayerSession calls the merged helper I.
package p2;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public abstract class a_2 {
    /** The error itself first, then each cause in turn. */
    public static Sequence a(Throwable error) {
        return SequencesKt.generateSequence(error, Throwable::getCause);
    }

    /** The plugin's kotlin.math roundToInt, merged in by R8: the nearest Int. */
    public static int I(double value) {
        return kotlin.math.MathKt.roundToInt(value);
    }
}
