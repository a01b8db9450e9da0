/*
 * A placeholder page delegate that shows a bare, empty View and has no title. It ignores activity
 * results, dialog cancellation and loading-dialog dismissal.
 */
package com.iflytek.uvoice.res;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.controlview.dialog.LoadingDialog;

public class EmptyPage extends ActivityViewDelegate {

    public EmptyPage(AnimationActivity activity) {
        super(activity);
    }

    @Override
    public View createView() {
        // A new, empty View is built on the hosting activity's context each time this is called.
        return new View(activity);
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public CharSequence getTitle() {
        return null;
    }

    @Override
    public void onCancel(DialogInterface di) {

    }

    @Override
    public void onDismissed(LoadingDialog dialog, int code) {

    }
}
