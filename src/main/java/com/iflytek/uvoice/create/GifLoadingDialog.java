/*
 * Shows a loading dialog that plays wait_anim once and then switches the same view to the looping
 * wait_anim_loop, with a percentage label. onCreate decodes wait_anim with Movie only to read its
 * length in milliseconds. It then posts message 1 to progressHandler after that delay, and the
 * handler swaps the image. setPercent writes to percentText, so it works only after onCreate has
 * run.
 */
package com.iflytek.uvoice.create;

import android.content.Context;
import android.graphics.Movie;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.FileUtils;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.controlview.dialog.BaseDialog;
import com.iflytek.uvoice.R;

import java.io.InputStream;

public class GifLoadingDialog extends BaseDialog {
    public SimpleDraweeView gifView;
    public TextView percentText;
    public long duration;
    /**
     * The handler is created with the dialog, so it is bound to the looper of the constructing
     * thread. Returning false lets the Handler's own handleMessage run as well.
     */
    public Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                gifView.getHierarchy().setPlaceholderImage(R.drawable.circle_head_placeholder_small);
                FrescoHelper.setImageResource(gifView, R.raw.wait_anim_loop);
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_laga_loading);
        gifView = findViewById(R.id.gif_view);
        percentText = findViewById(R.id.percent_text);
        InputStream gifStream = getContext().getResources().openRawResource(R.raw.wait_anim);
        Movie gifMove;
        // Closing in finally releases the stream even when decoding throws.
        try {
            gifMove = Movie.decodeStream(gifStream);
        } finally {
            FileUtils.closeQuietly(gifStream);
        }
        duration = gifMove.duration();
        FrescoHelper.setImageResource(gifView, R.raw.wait_anim);
        progressHandler.sendEmptyMessageDelayed(1, duration);
    }

    public GifLoadingDialog(Context context) {
        super(context);
    }

    public void setPercent(int percent) {
        percentText.setText(percent + "%");
    }
}
