// Stand-in for appcompat's ActionMenuPresenter, read by MultiCallback.onMenuModeChange (P) and TaskRunner kind 18 (h: show the overflow menu); merged into app.media.bridge.MultiCallback and app.tasks.TaskRunner; only the members called there.
package k;

public abstract class j_2 {
    public j.l_2 P;

    public abstract boolean h();
}
