/*
 * Abstract base holding thirteen form widgets that a subclass constructor passes in a fixed order:
 * one check box, six radio buttons, their radio group, two edit texts, two text views and a
 * button. The base ViewDataBinding is built first from the binding component, root and
 * observed-field count. Each parameter is then stored in the final field of the same name.
 */
package com.iflytek.uvoice.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class FormWidgetsBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final android.widget.CheckBox checkBox;
    @NonNull
    public final android.widget.RadioButton firstRadioButton;
    @NonNull
    public final android.widget.EditText editText;
    @NonNull
    public final android.widget.RadioButton secondRadioButton;
    @NonNull
    public final android.widget.RadioGroup radioGroup;
    @NonNull
    public final android.widget.RadioButton thirdRadioButton;
    @NonNull
    public final android.widget.TextView firstTextView;
    @NonNull
    public final android.widget.TextView secondTextView;
    @NonNull
    public final android.widget.RadioButton fourthRadioButton;
    @NonNull
    public final android.widget.Button actionButton;
    @NonNull
    public final android.widget.RadioButton fifthRadioButton;
    @NonNull
    public final android.widget.EditText secondEditText;
    @NonNull
    public final android.widget.RadioButton sixthRadioButton;

    /**
     * Parameter order is not grouped by widget type, so a subclass must pass its casts in exactly
     * this sequence. A radio button given in another radio button's position still compiles but
     * swaps the two fields.
     */
    public FormWidgetsBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.CheckBox checkBox
            , android.widget.RadioButton firstRadioButton
            , android.widget.EditText editText
            , android.widget.RadioButton secondRadioButton
            , android.widget.RadioGroup radioGroup
            , android.widget.RadioButton thirdRadioButton
            , android.widget.TextView firstTextView
            , android.widget.TextView secondTextView
            , android.widget.RadioButton fourthRadioButton
            , android.widget.Button actionButton
            , android.widget.RadioButton fifthRadioButton
            , android.widget.EditText secondEditText
            , android.widget.RadioButton sixthRadioButton
    ) {
        // Runs before the field assignments, as Java requires; each final field is set once here
        // and never changes.
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.firstRadioButton = firstRadioButton;
        this.editText = editText;
        this.secondRadioButton = secondRadioButton;
        this.radioGroup = radioGroup;
        this.thirdRadioButton = thirdRadioButton;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.fourthRadioButton = fourthRadioButton;
        this.actionButton = actionButton;
        this.fifthRadioButton = fifthRadioButton;
        this.secondEditText = secondEditText;
        this.sixthRadioButton = sixthRadioButton;
    }
}
