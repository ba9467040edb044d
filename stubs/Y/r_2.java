// Stand-in for appcompat's CascadingMenuPopup submenu-hover Runnable (a merged Runnable), merged into app.media.bridge.MultiCallback; only the members called there.
package Y;

public final class r_2 implements Runnable {
    public final Object owner;
    public final j.d info;
    public final j.i_2 item;
    public final j.h menu;
    public final int kind;

    public r_2(Object owner, j.d info, j.i_2 item, j.h menu, int kind) {
        this.owner = owner;
        this.info = info;
        this.item = item;
        this.menu = menu;
        this.kind = kind;
    }

    /**
     * run always throws here instead of doing the library Runnable's work.
     */
    @Override
    public void run() {
        throw new UnsupportedOperationException("stand-in: not run in this project");
    }
}
