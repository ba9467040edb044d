// Stand-in for androidx.fragment's Fragment; only what this project needs (a type for FlutterFragment).
package androidx.fragment.app;

public class Fragment {
}
