/*
 * Inflates the video dubbing layout and places a new VideoCategoryFragment in its
 * replace_frame_layout container, which supplies all of the page's content; the title is fixed and
 * the remaining callbacks do nothing.
 */
package com.iflytek.uvoice.res;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.uvoice.R;

public class VideoDubbingPage extends ActivityViewDelegate {

    public VideoDubbingPage(AnimationActivity activity) {
        super(activity);
    }

    @Override
    public View createView() {
        View view = View.inflate(activity, R.layout.activity_video_dubbing, null);
        FragmentManager manager = activity.getSupportFragmentManager();
        VideoCategoryFragment fragment = new VideoCategoryFragment();
        // replace removes any fragment already in the container. The commit runs later, so the
        // returned view must be in the activity's hierarchy by then; commitAllowingStateLoss lets
        // it proceed after state was saved, at the risk of losing it on restore.
        FragmentTransaction transaction = manager.beginTransaction().replace(R.id.replace_frame_layout, fragment);
        transaction.commitAllowingStateLoss();
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public CharSequence getTitle() {
        return "视频配音";
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int id) {

    }
}
