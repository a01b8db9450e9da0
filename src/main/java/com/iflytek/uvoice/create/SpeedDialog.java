/*
 * A dialog for choosing a speech rate on a 0–100 style seek bar, plus static helpers that convert
 * between seek bar positions and rates on two scales picked by the msc flag using SynthInfo
 * bounds. The constructor turns the incoming rate into a starting progress. onProgressChanged
 * keeps progress and the value label current, and confirm reports the raw progress to
 * RateSelectedListener. Reset moves the bar back to 50 through the bar itself, so the same change
 * path updates the state.
 */
package com.iflytek.uvoice.create;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.iflytek.controlview.dialog.BaseDialog;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.uvoice.R;

public class SpeedDialog extends BaseDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{

    public RateSelectedListener listener;
    public View cancelView;
    public View confirmView;
    public TextView valueText;
    public AppCompatSeekBar seekBar;

    public int progress;
    /**
     * In msc mode this holds the rate width of one progress step, (RATE_MSC_MAX - RATE_MSC_MIN) /
     * 100, not a rate; otherwise it stays 0.
     */
    public float rate;
    public TextView resetView;

    public static interface RateSelectedListener{

        void onRateSelected(float rate);
    }

    /**
     * Rounds to the nearest whole number before formatting, so 49.6 becomes 50 in the label.
     */
    public static String formatRate(float rate){
        return String.format("语速%d", Math.round(rate));
    }

    /**
     * Normalises progress to 0..1, either within the msc bounds or by dividing by 100, then scales
     * by 100. For example, non-msc progress 37 gives 0.37, then 37, which is formatted as a rate
     * of 37.
     */
    public static String formatProgress(int progress, boolean msc){
        float rate;
        if(msc){
            rate = (progress - SynthInfo.RATE_MSC_MIN) / (1f * SynthInfo.RATE_MSC_MAX - SynthInfo.RATE_MSC_MIN);
        }else{
            rate = (0 + progress) / 100f;
        }
        rate *= 100;
        return formatRate(rate);
    }

    /**
     * In msc mode each progress unit is worth one hundredth of the msc range, added to
     * RATE_MSC_MIN. Otherwise the progress is used directly. The result is truncated, so a non-msc
     * 42.9 gives 42.
     */
    public static int progressToRate(float progress, boolean msc){
        int rate;
        if(msc){
            float rate_rate = (1f * SynthInfo.RATE_MSC_MAX - SynthInfo.RATE_MSC_MIN) / 100;
            rate = (int)(SynthInfo.RATE_MSC_MIN + progress * rate_rate);
        }else{
            rate = (int)progress;
        }
        return rate;
    }

    /**
     * A linear map between the msc range and the RATE__500..RATE_500 range. The msc branch goes
     * from msc to the other range, and the other branch goes the opposite way. The int cast
     * truncates toward zero.
     */
    public static int rateToProgress(int rate, boolean msc){
        float progress;
        if(msc){
            progress = (rate - SynthInfo.RATE_MSC_MIN) / (1f * SynthInfo.RATE_MSC_MAX - SynthInfo.RATE_MSC_MIN);
            progress *= (SynthInfo.RATE_500 - SynthInfo.RATE__500);
            progress += SynthInfo.RATE__500;
        }else{
            progress = (rate - SynthInfo.RATE__500) / (1f * SynthInfo.RATE_500 - SynthInfo.RATE__500);
            progress *= (SynthInfo.RATE_MSC_MAX - SynthInfo.RATE_MSC_MIN);
            progress += SynthInfo.RATE_MSC_MIN;
        }
        return (int)progress;
    }

    public SpeedDialog(Context context, float rate, boolean msc, RateSelectedListener listener){
        super(context);
        this.listener = listener;
        // The bounds check runs on the raw rate in both modes, and anything above 100 or below 0
        // becomes 50 before mapping.
        if(rate > 100 || rate < 0){
            rate = 50;
        }

        if(msc){
            this.rate = (SynthInfo.RATE_MSC_MAX - SynthInfo.RATE_MSC_MIN) / 100f;
            // Inverse of progressToRate: the distance from RATE_MSC_MIN divided by the step width,
            // truncated to an int.
            progress = (int)((rate - SynthInfo.RATE_MSC_MIN) / this.rate);
        }else{
            progress = (int) rate;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_speed);
        cancelView = findViewById(R.id.title_bar_left);
        confirmView = findViewById(R.id.title_bar_right);
        resetView = (TextView) findViewById(R.id.reset_view);
        valueText = (TextView) findViewById(R.id.seek_value_tip);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        resetView.setOnClickListener(this);

        seekBar = (AppCompatSeekBar) findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        // The change listener is set first, so this initial position goes through
        // onProgressChanged whenever it moves the bar.
        seekBar.setProgress(progress);

    }

    @Override
    public void onClick(View v) {
        if(v == cancelView){
            dismiss();
        }else if(v == resetView){
            seekBar.setProgress(50);
        }else if(v == confirmView){
            if(listener != null){
                // Reports the seek bar position itself, widened to float, with no conversion
                // through progressToRate.
                listener.onRateSelected(progress);
            }
            dismiss();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.progress = progress;
        // The label shows the raw progress number, not the formatRate text.
        valueText.setText(progress + "");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        valueText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        valueText.setVisibility(View.INVISIBLE);
    }
}
