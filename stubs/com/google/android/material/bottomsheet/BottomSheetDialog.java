// Stand-in for com.google.android.material.bottomsheet.BottomSheetDialog (Material Components,
// not served as a usable AAR here): a full-window dialog that puts its content in a sheet
// (id design_bottom_sheet) at the bottom of a CoordinatorLayout, driven by a
// BottomSheetBehavior; a tap outside the sheet cancels the dialog when it is cancelable.
package com.google.android.material.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class BottomSheetDialog extends AppCompatDialog {

    /**
     * Unlike the library's dialog, the sheet here cannot be dragged to hidden, and no callback
     * dismisses the dialog when the sheet hides. Only a tap outside the sheet or the back key
     * closes it.
     */
    private final BottomSheetBehavior<FrameLayout> behavior = new BottomSheetBehavior<>();
    private boolean cancelable = true;

    public BottomSheetDialog(Context context) {
        this(context, 0);
    }

    public BottomSheetDialog(Context context, int theme) {
        super(context, theme);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(wrap(null, layoutResId, null));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(wrap(view, 0, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(wrap(view, 0, params));
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
    }

    private View wrap(View view, int layoutResId, ViewGroup.LayoutParams params) {
        Context context = getContext();
        CoordinatorLayout coordinator = new CoordinatorLayout(context);
        coordinator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout sheet = new FrameLayout(context);
        int id = context.getResources().getIdentifier("design_bottom_sheet", "id", context.getPackageName());
        sheet.setId(id != 0 ? id : View.generateViewId());
        CoordinatorLayout.LayoutParams sheetParams = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sheetParams.setBehavior(behavior);
        coordinator.addView(sheet, sheetParams);
        if (view == null && layoutResId != 0) {
            view = LayoutInflater.from(context).inflate(layoutResId, sheet, false);
        }
        if (view != null) {
            if (params == null) {
                sheet.addView(view);
            } else {
                sheet.addView(view, params);
            }
        }
        coordinator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the cancelable flag is checked here. The library's dialog also honours
                // setCanceledOnTouchOutside, which this stub does not track.
                if (cancelable && isShowing()) {
                    cancel();
                }
            }
        });
        sheet.setClickable(true);
        return coordinator;
    }
}
