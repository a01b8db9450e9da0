/*
 * Empty base dialog for the output step; it passes BaseDialog a null context.
 */
package com.iflytek.uvoice.create.output;

import com.iflytek.controlview.dialog.BaseDialog;

/**
 * 输出环节基础弹框组件
 */
public class OutputBaseDialog extends BaseDialog {

    //-----应用逻辑-----

    protected OutputBaseDialog() {
        super(null);
    }

}
