// Stand-in for androidx.fragment's FragmentManager menu provider (field a: its FragmentManager), merged into app.media.bridge.MultiCallback; only the members called there.
package T;

public class G_2 {
    public P_2 a;
}
