// Stand-in for Firebase Crashlytics' BreadcrumbSource, merged into app.media.bridge.MultiCallback; only the members called there.
package m3;

public interface b_2 {
    void l(o3.s_2 receiver);
}
