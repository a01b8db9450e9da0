// Adapter for ImmersionBar 3's com.gyf.immersionbar.ImmersionBar under its obfuscated name
// k.h.a.e: i0 = with, s = fitsSystemWindows, Z = statusBarColor, L = navigationBarColor (colour
// resources), b0 = statusBarDarkFont, N = navigationBarDarkIcon, g0 = transparentStatusBar,
// x = keyboardEnable, G = init. o (destroy) has nothing to hand on: the real bar releases an
// activity's state itself when the activity is destroyed. d0 takes an int whose setting is not
// known (the callers pass the status bar height); it is left out.
package k.h.a;

import android.app.Activity;

import com.gyf.immersionbar.ImmersionBar;

public class e {
    private final ImmersionBar bar;

    private e(ImmersionBar bar) {
        this.bar = bar;
    }

    public static e i0(Activity activity) {
        return new e(ImmersionBar.with(activity));
    }

    public e s(boolean fits) {
        bar.fitsSystemWindows(fits);
        return this;
    }

    public e Z(int colorRes) {
        bar.statusBarColor(colorRes);
        return this;
    }

    public e L(int colorRes) {
        bar.navigationBarColor(colorRes);
        return this;
    }

    public e b0(boolean darkFont) {
        bar.statusBarDarkFont(darkFont);
        return this;
    }

    public e N(boolean darkIcon) {
        bar.navigationBarDarkIcon(darkIcon);
        return this;
    }

    public e g0() {
        bar.transparentStatusBar();
        return this;
    }

    public e x(boolean enable) {
        bar.keyboardEnable(enable);
        return this;
    }

    public e d0(int value) {
        return this;
    }

    public void G() {
        bar.init();
    }

    public void o() {
    }
}
