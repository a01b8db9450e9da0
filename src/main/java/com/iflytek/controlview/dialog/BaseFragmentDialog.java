/*
 * Base for fragment-hosted dialogs: subclasses supply the content view, and this class applies a
 * frameless theme, sizes the window and guards showing. The fragment lifecycle drives it in order.
 * onCreate sets the style, onCreateView calls createContentView and then onViewInflated, and
 * onStart sizes the window.
 */
package com.iflytek.controlview.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.iflytek.controlview.R;

public abstract class BaseFragmentDialog extends DialogFragment {

    /**
     * 子类实现此方法来创建需要显示的view
     */
    public abstract View createContentView(LayoutInflater layoutInflater);

    /**
     * 内容view创建之后调用
     */
    public void onViewInflated(){}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.ListDialog_Theme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createContentView(inflater);
        onViewInflated();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setDialogLayout();
    }

    public void setDialogLayout() {
        Window dialogWindow = getDialog().getWindow();
        DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Example: a 1080-pixel-wide screen gives an 864-pixel dialog width; the height wraps the
        // content.
        int width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
        if (dialogWindow != null) {
            dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removes this fragment in a separate transaction before showing it again under the
            // tag. Any exception from either step is printed and swallowed, so show then does
            // nothing visible.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
