/*
 * Shows a progress dialog that plays loading_1 and later swaps to loading_2, next to a percentage
 * label that only moves forward. onCreate decodes the wait_anim resource with Movie to get a
 * duration in milliseconds. It posts message 1 to progressHandler after that delay, and the
 * handler performs the swap. setProgress needs onCreate to have set percentText.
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

public class GifProgressDialog extends BaseDialog {
    public long duration;
    public SimpleDraweeView gifView;
    /**
     * Holds the highest value passed to setProgress so far. It starts at 0, so a first call with 0
     * or a negative value never updates the label.
     */
    public int progress;
    public TextView percentText;
    public Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                gifView.getHierarchy().setPlaceholderImage(R.drawable.circle_head_placeholder);
                FrescoHelper.setImageResource(gifView, R.raw.loading_2);
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_laga_progress);
        gifView = findViewById(R.id.gif_view);
        percentText = findViewById(R.id.percent_text);
        InputStream gifStream = getContext().getResources().openRawResource(R.raw.wait_anim);
        Movie gifMove = Movie.decodeStream(gifStream);
        FileUtils.closeQuietly(gifStream);
        duration = gifMove.duration();
        FrescoHelper.setImageResource(gifView, R.raw.loading_1);
        progressHandler.sendEmptyMessageDelayed(1, duration);
    }

    public GifProgressDialog(Context context) {
        super(context);
    }


    /**
     * Values not above the stored one are ignored. The stored value is exact but the label stops
     * at 99: setProgress(100) stores 100 and shows "99%", and a second setProgress(100) then
     * changes nothing.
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
}
