/*
 * Shows a loading dialog whose image runs the frame animation lister_loading_bg and switches to
 * lister_loading_bg_new 1340 ms after onCreate, next to a percentage that only moves forward.
 * attached mirrors whether the dialog's window is attached; the window callbacks set and clear it,
 * and callers read it through isAttached. releaseImage and setProgress use views found in
 * onCreate, so they need it to have run.
 */
package com.iflytek.uvoice.create;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonbiz.cropimage.BitmapUtil;
import com.iflytek.controlview.dialog.BaseDialog;
import com.iflytek.uvoice.R;

public class LoadingDialog extends BaseDialog {
    public int progress;
    public ImageView animImage;
    public TextView percentText;
    public Handler animHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                animImage.clearAnimation();
                animImage.setBackgroundResource(R.drawable.lister_loading_bg_new);
                // The cast requires the resource to be an animation-list. The new drawable must be
                // started again because setBackgroundResource replaced the one that was running.
                AnimationDrawable animationDrawable = (AnimationDrawable) animImage.getBackground();
                animationDrawable.start();
            }
            return false;
        }
    });

    public LoadingDialog(Context context) {
        super(context);
    }
    public boolean attached;

    public boolean isAttached() {
        return attached;
    }


    /**
     * animImage is set only in onCreate, so this is meaningful only after the dialog has been
     * created.
     */
    public void releaseImage() {
        BitmapUtil.recycleImageView(animImage);
    }

    /**
     * Values not above progress are skipped. For 100 or more the label shows "99%" while progress
     * keeps the real value.
     */
    public void setProgress(int progress) {
        if (progress > this.progress) {
            this.progress = progress;
            if (progress >= 100) {
                progress = 99;
            }
            percentText.setText(progress + "%");
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        percentText = (TextView) findViewById(R.id.percent_text);
        animImage = (ImageView) findViewById(R.id.loading_info_anim);
        animImage.setBackgroundResource(R.drawable.lister_loading_bg);
        AnimationDrawable animationDrawable = (AnimationDrawable) animImage.getBackground();
        animationDrawable.start();

        animHandler.sendEmptyMessageDelayed(1, 1340);
    }
}
