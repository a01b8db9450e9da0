/*
 * A dialog collects a work name and a description, prefilled from earlier input or from the
 * synthesis text, and hands both to its listener only when neither is blank. Each input has a
 * LengthLimitInputFilter and a clear icon, and the confirm and cancel buttons are looked up inside
 * the spacer view.
 */
package com.iflytek.uvoice.create.diyh5.previewdiy;

import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.iflytek.common.util.LengthLimitInputFilter;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.controlview.dialog.BaseFragmentDialog;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.databinding.TwoInputRowBinding;

/**
 * 作品名称，作品描述输入框
 */
public class WorkInfoDialog extends BaseFragmentDialog implements View.OnClickListener{

    private WorkInfoListener listener;
    private SynthInfo synthInfo;

    private TwoInputRowBinding binding;
    private View confirmButton,cancelButton;
    /**
     * The values shown when the dialog opens; the presenter passes its last confirmed name and
     * description.
     */
    private String initialName,initialDesc;

    public interface  WorkInfoListener{
        public void onNameAndDescConfirmed(String name,String desc);
    }

    /**
     * A null synthInfo is allowed; it matters only when initialDesc is blank.
     */
    public static WorkInfoDialog newInstance(WorkInfoListener listener, SynthInfo synthInfo, String initialName,String initialDesc){
        WorkInfoDialog dialog = new WorkInfoDialog();
        dialog.listener = listener;
        dialog.synthInfo = synthInfo;
        dialog.initialName = initialName;
        dialog.initialDesc = initialDesc;
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // A blank name or description shows a toast and leaves the dialog open; the text is passed
        // on as typed, with no trimming here.
        if(v==confirmButton){
            String workname = binding.leftInput.getText().toString();
            String workdesc = binding.rightInput.getText().toString();
            if(StringUtils2.isBlank(workname)){
                Toast.makeText(getContext(),R.string.workname_empty,Toast.LENGTH_SHORT).show();
                return;
            }
            if(StringUtils2.isBlank(workdesc)){
                Toast.makeText(getContext(),R.string.workdesc_empty,Toast.LENGTH_SHORT).show();
                return;
            }

            // The dialog is dismissed after notifying the listener, and also when there is no
            // listener.
            if(this.listener!=null){
                this.listener.onNameAndDescConfirmed(workname,workdesc);
            }
            dismiss();
        }else if(v==cancelButton){
            dismiss();
        }else if(v==binding.leftIcon){
            binding.leftInput.setText("");
        }else if(v==binding.rightIcon){
            binding.rightInput.setText("");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        binding = DataBindingUtil.inflate(inflater, R.layout.two_input_row,null,false);

        // The name is set even when null or blank. The description falls back to the speaking text
        // cut by truncateByWidth with 10, and is left as inflated when neither value exists.
        binding.leftInput.setText(initialName);


        if(StringUtils2.isNotBlank(initialDesc)){
            binding.rightInput.setText(initialDesc);
        }else if(synthInfo!=null){
            binding.rightInput.setText(StringUtils2.truncateByWidth(synthInfo.speaking_text,10));
        }

        // (int)(2*12.5) is 25 for the name and (int)(2*17.5) is 35 for the description; setFilters
        // replaces any filters the field already had.
        LengthLimitInputFilter workNameFilter = new LengthLimitInputFilter(binding.leftInput,getContext(),2,(int)(2*12.5));
        workNameFilter.setFilterRegex("");
        binding.leftInput.setFilters(new InputFilter[]{workNameFilter});
        LengthLimitInputFilter workDescFilter = new LengthLimitInputFilter(binding.rightInput,getContext(),2,(int)(2*17.5));
        workDescFilter.setFilterRegex("");
        binding.rightInput.setFilters(new InputFilter[]{workDescFilter});

        // Found by id inside binding.spacer; onClick compares the clicked view against these
        // references.
        confirmButton = binding.spacer.findViewById(R.id.btn_positive);
        confirmButton.setOnClickListener(this);
        cancelButton = binding.spacer.findViewById(R.id.btn_negative);
        cancelButton.setOnClickListener(this);

        binding.leftIcon.setOnClickListener(this);
        binding.rightIcon.setOnClickListener(this);
        return binding.getRoot();
    }


}
