/*
 * Supplies an activity's view for the audio dubbing screen. createView inflates the layout, places
 * a new TagTabsFragment in its container and keeps the content panel, which setContentVisible
 * later shows or hides. The dialog and activity-result callbacks do nothing.
 */
package com.iflytek.uvoice.res;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.uvoice.R;

public class DubbingTabController extends ActivityViewDelegate {
    public View contentView4;

    /**
     * Needs createView to have run first, because contentView4 is only assigned there. The false
     * branch uses GONE, so the hidden panel also gives up its layout space.
     */
    public void setContentVisible(boolean isVisible) {
        if (isVisible) {
            contentView4.setVisibility(View.VISIBLE);
        } else {
            contentView4.setVisibility(View.GONE);
        }
    }

    public DubbingTabController(AnimationActivity activity) {
        super(activity);
    }

    @Override
    public View createView() {
        View view = View.inflate(activity, R.layout.dubbing_tab, null);

        FragmentManager fm = activity.getSupportFragmentManager();
        TagTabsFragment tagTabsFragment = new TagTabsFragment();

        // commitAllowingStateLoss lets the replacement go through even after the activity has
        // saved its state, though the change may then be lost when the activity is restored.
        fm.beginTransaction().replace(R.id.container, tagTabsFragment).commitAllowingStateLoss();

        contentView4 = view.findViewById(R.id.content4);

        return view;
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent intent) {
        // Nothing to do.
    }

    @Override
    public CharSequence getTitle() {
        return "音频配音";
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Nothing to do.
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int requestId) {
        // Nothing to do.
    }
}
