package B5;

/**
 * The plugin's one-argument lambdas that R8 merged into one class; kind picks the lambda. Kind 19
 * is the diagnostic log of MultiCallback kind 13: it writes each line it is given to the log.
 */
public final class m_2 implements kotlin.jvm.functions.Function1 {
    public final int kind;

    public m_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 19:
                android.util.Log.w("yl_player_android", (String) value);
                return kotlin.Unit.INSTANCE;
            default:
                throw new IllegalStateException("m_2 kind " + this.kind);
        }
    }
}
