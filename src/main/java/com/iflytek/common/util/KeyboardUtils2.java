/*
 * Shows or hides the soft keyboard for an EditText through the InputMethodManager taken from the
 * EditText's own context. hideKeyboard returns the manager's result, and showKeyboard only checks
 * its context argument for null.
 */
package com.iflytek.common.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 描述：键盘显示隐藏工具类
 * <p>
 */
public class KeyboardUtils2 {

	/** 隐藏软键盘 */
	public static boolean hideKeyboard(final EditText editText) {
		return ((InputMethodManager) editText.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void showKeyboard(Context context, EditText editText){
		if (context!=null&&editText!=null){
			InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, 0);
		}
	}
}
