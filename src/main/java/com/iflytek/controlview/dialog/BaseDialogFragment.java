/*
 * Base for dialog fragments that show without a frame in the ListDialog_Theme style and take their
 * content from a subclass. onCreateView asks the subclass for the content view, then runs the
 * onViewCreated hook before returning it. onStart sizes the window each time the dialog starts.
 * show removes this fragment in a transaction before showing it again, and prints any exception
 * instead of throwing it.
 */
package com.iflytek.controlview.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.iflytek.controlview.R;

public abstract class BaseDialogFragment extends DialogFragment{
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, com.iflytek.controlview.R.style.ListDialog_Theme);


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View mainView = createContentView(inflater);
        // The hook runs before the view is returned to the framework, so an override works on what
        // createContentView built.
        onViewCreated();
        return mainView;
    }

    protected abstract View createContentView(LayoutInflater inflater);

    protected void onViewCreated() {

    }
    @Override
    public void onStart() {
        super.onStart();
        setDialogSize();
    }

    protected void setDialogSize() {
        Window window = getDialog().getWindow();
        // The width is 80% of the screen and the height follows the content: a 1080-pixel-wide
        // screen gives 864 pixels.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        if (window != null) {
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }

    }
    @Override
    public void show(FragmentManager manager, String tag){
        try {
            // Removing first lets a repeated show call re-add this fragment instead of failing
            // because the fragment is already added; the removal commit runs asynchronously.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
