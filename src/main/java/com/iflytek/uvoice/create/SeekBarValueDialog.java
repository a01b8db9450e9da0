/*
 * A full-width fragment dialog pinned to the bottom of the screen that lets the user pick a value
 * on a seek bar. It is built with newInstance and bound through PlaybackControlBinding. The
 * binding's model is the dialog itself, so the layout can reach onCancelClick, resetToDefault and
 * confirm. The progress field tracks every change from the bar, and confirm reports it to the
 * listener. The value 50 counts as the default: reset returns to it, and previousText is enabled
 * only while the value differs from it.
 */
package com.iflytek.uvoice.create;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.databinding.DataBindingUtil;

import com.iflytek.controlview.dialog.BaseFragmentDialog;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.databinding.PlaybackControlBinding;

public class SeekBarValueDialog extends BaseFragmentDialog implements SeekBar.OnSeekBarChangeListener {
    public PlaybackControlBinding binding;
    public ValueSelectedListener listener;
    public int progress;

    public interface ValueSelectedListener {
        void onValueSelected(int progress);
    }

    /**
     * Sets progress before the view exists, so createContentView can start the bar at this value.
     */
    public static SeekBarValueDialog newInstance(int initProgress, ValueSelectedListener listener) {
        SeekBarValueDialog dialog = new SeekBarValueDialog();
        dialog.progress = initProgress;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void setDialogLayout() {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public void onCancelClick() {
        dismiss();
    }

    public void resetToDefault() {
        // Goes through the seek bar rather than the field, so onProgressChanged updates progress,
        // the label and previousText whenever the bar actually moves.
        binding.seekBar.setProgress(50);
    }

    /**
     * The listener gets the last value seen in onProgressChanged; closing through onCancelClick
     * reports nothing.
     */
    public void confirm() {
        if (listener != null) {
            listener.onValueSelected(progress);
        }
        dismiss();
    }


    @Override
    public View createContentView(LayoutInflater inflater) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.playback_control, null, false);
        binding.setModel(this);
        binding.seekBar.setOnSeekBarChangeListener(this);
        // The listener is attached first, so a change here reaches onProgressChanged. The two
        // lines after it also cover the case where the bar already sits at this value and fires no
        // callback.
        binding.seekBar.setProgress(progress);
        binding.elapsedText.setText(String.valueOf(progress));
        binding.previousText.setEnabled(progress != 50);
        return binding.getRoot();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.progress = progress;
        binding.elapsedText.setText(String.valueOf(progress));
        binding.previousText.setEnabled(this.progress != 50);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The numeric label is visible only while a finger drags the bar and hides again on
        // release.
        binding.elapsedText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        binding.elapsedText.setVisibility(View.INVISIBLE);
    }
}
