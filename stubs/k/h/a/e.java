// Stand-in for ImmersionBar's com.gyf.immersionbar.ImmersionBar under its obfuscated name k.h.a.e:
// fluent settings for an activity's system bars (i0 = with, s = fitsSystemWindows,
// Z = statusBarColor, L = navigationBarColor (colour resources), b0 = statusBarDarkFont,
// N = navigationBarDarkIcon, g0 = transparentStatusBar, x = keyboardEnable, d0 = an int setting
// whose effect is not known and is left out), applied to the window by G (init); o (destroy)
// has nothing to undo.
package k.h.a;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class e {
    private final Activity activity;
    private Boolean fitsSystemWindows;
    private int statusBarColorRes;
    private int navigationBarColorRes;
    private boolean statusBarDarkFont;
    private boolean navigationBarDarkIcon;
    private boolean transparentStatusBar;
    private boolean keyboardEnable;

    private e(Activity activity) {
        this.activity = activity;
    }

    public static e i0(Activity activity) {
        return new e(activity);
    }

    public e s(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    public e Z(int colorRes) {
        statusBarColorRes = colorRes;
        return this;
    }

    public e L(int colorRes) {
        navigationBarColorRes = colorRes;
        return this;
    }

    public e b0(boolean darkFont) {
        statusBarDarkFont = darkFont;
        return this;
    }

    public e N(boolean darkIcon) {
        navigationBarDarkIcon = darkIcon;
        return this;
    }

    public e g0() {
        transparentStatusBar = true;
        return this;
    }

    public e x(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public e d0(int value) {
        return this;
    }

    public void G() {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (transparentStatusBar) {
            window.setStatusBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else if (statusBarColorRes != 0) {
            window.setStatusBarColor(activity.getResources().getColor(statusBarColorRes, null));
        }
        if (navigationBarColorRes != 0) {
            window.setNavigationBarColor(activity.getResources().getColor(navigationBarColorRes, null));
        }
        flags = statusBarDarkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (Build.VERSION.SDK_INT >= 26) {
            flags = navigationBarDarkIcon ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decor.setSystemUiVisibility(flags);
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (fitsSystemWindows != null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            View root = content == null ? null : content.getChildAt(0);
            if (root != null) {
                root.setFitsSystemWindows(fitsSystemWindows);
            }
        }
    }

    public void o() {
    }
}
