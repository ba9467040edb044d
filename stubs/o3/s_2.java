// Stand-in for Firebase Crashlytics' breadcrumb handler, merged into app.media.bridge.MultiCallback; only the members called there.
package o3;

public class s_2 {
    public t_2 a;
}
