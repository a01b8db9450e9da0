/*
 * Bottom-anchored dialog with a seek bar for choosing a pitch, created through newInstance. Every
 * slider change updates the pitch field and the value label, and the reset button is enabled only
 * while the pitch is not 50. The listener hears the value only when confirm is called; cancel just
 * dismisses.
 */
package com.iflytek.uvoice.create;

import android.databinding.DataBindingUtil;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;

import com.iflytek.controlview.dialog.BaseDialogFragment;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.databinding.PitchAdjustDialogBinding;

public class PitchAdjustDialog extends BaseDialogFragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * Fields are set directly rather than through arguments; createContentView reads pitch to set
     * the starting position.
     */
    public static PitchAdjustDialog newInstance(int pitch, OnPitchChangedListener listener) {
        PitchAdjustDialog dialog = new PitchAdjustDialog();
        dialog.pitch = pitch;
        dialog.listener = listener;
        return dialog;
    }

    private OnPitchChangedListener listener;
    private PitchAdjustDialogBinding binding;
    private int pitch;

    @Override
    protected View createContentView(LayoutInflater inflater) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),R.layout.pitch_adjust_dialog_layout,null,false);
        binding.setHandler(this);
        binding.pitchSeekBar.setOnSeekBarChangeListener(this);
        // 初始值
        binding.pitchSeekBar.setProgress(pitch);
        binding.pitchValueText.setText(String.valueOf(pitch));
        binding.resetButton.setEnabled(pitch != 50);
        return binding.getRoot();
    }

    @Override
    protected void setDialogSize() {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        pitch = progress;
        binding.pitchValueText.setText(String.valueOf(pitch));
        binding.resetButton.setEnabled(pitch != 50);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // 显示跳动的值
        binding.pitchValueText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // 隐藏跳动的值
        binding.pitchValueText.setVisibility(View.INVISIBLE);
    }

    public void resetPitch() {
        // Setting progress to 50 goes through onProgressChanged, which updates pitch, the label
        // and the reset button.
        binding.pitchSeekBar.setProgress(50);
    }

    public void confirm() {
        if (listener != null) {
            // This is the only place the listener is told, so a moved slider followed by cancel
            // reports nothing.
            listener.onPitchChanged(pitch);
        }
        dismiss();
    }

    public void cancel() {
        dismiss();
    }

    public interface OnPitchChangedListener {
        void onPitchChanged(int pitch);
    }
}
