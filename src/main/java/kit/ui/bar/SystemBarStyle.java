/*
 * Builder-style wrapper: with() binds a new ImmersionBar to the activity, and each setter forwards
 * to it at once. apply() calls init and then, if a top margin was set, writes it to the content
 * root. The setters must come before apply, because only init puts them into effect.
 */
package kit.ui.bar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.immersionbar.ImmersionBar;

/**
 * 页面的状态栏/导航栏样式：逐项设置后由 apply() 一次生效，交给 ImmersionBar 完成。
 */
public class SystemBarStyle {

    private final Activity activity;
    private final ImmersionBar bar;
    /**
     * -1 means no margin was asked for, so apply leaves the layout alone; a margin of 0 is still
     * applied.
     */
    private int topMargin = -1;

    private SystemBarStyle(Activity activity) {
        this.activity = activity;
        this.bar = ImmersionBar.with(activity);
    }

    public static SystemBarStyle with(Activity activity) {
        return new SystemBarStyle(activity);
    }

    public void setFitsSystemWindows(boolean fits) {
        bar.fitsSystemWindows(fits);
    }

    public void setDarkStatusBarText(boolean dark) {
        bar.statusBarDarkFont(dark);
    }

    /** 状态栏和导航栏同一颜色（颜色资源）。 */
    public void setBarColor(int colorRes) {
        bar.barColor(colorRes);
    }

    public void setDarkNavigationBarIcons(boolean dark) {
        bar.navigationBarDarkIcon(dark);
    }

    /** 页面内容距窗口顶部的距离（像素）。 */
    public void setTopMargin(int px) {
        topMargin = px;
    }

    public void apply() {
        bar.init();
        if (topMargin < 0) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the activity's own layout root. It is changed
        // only when its layout params support margins.
        View root = content == null ? null : content.getChildAt(0);
        if (root != null && root.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
            params.topMargin = topMargin;
            root.setLayoutParams(params);
        }
    }
}
