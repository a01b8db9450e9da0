/*
 * A clickable tab made of a title and an icon inflated from a layout, named by the first styleable
 * attribute. Each click flips the view's selected state, mirrors it onto title and icon, and
 * reports the new state to an optional listener. setSelectStyle and updateTextStyle change only
 * the title's look, and refreshStyle reapplies the last flag given to setSelectStyle.
 */
package com.iflytek.uvoice.res.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.uvoice.R;

public class SpeakVirtualTabView extends FrameLayout implements View.OnClickListener {
	public TextView titleView;

	public ImageView iconView;

	public final String tabName;

	public boolean selectedStyle;

	public SpeakVirtualTabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SpeakVirtualTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SpeakVirtualTabView);

		// Read before initView runs, because initView puts this name into the title.
		tabName = array.getString(0);
		array.recycle();
		initView(context);
	}

	public void updateTextStyle(boolean changed) {
		if (changed) {
			titleView.setTextColor(Color.parseColor("#0F7EFE"));
			titleView.setTypeface(null, Typeface.BOLD);
		} else {
			titleView.setTextColor(Color.parseColor("#000000"));
			titleView.setTypeface(null, Typeface.NORMAL);
		}
	}

	public void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_speak_virtual_tab, this);
		titleView = findViewById(R.id.title);
		titleView.setText(tabName);
		iconView = findViewById(R.id.iv_icon);
		setOnClickListener(this);
	}

	public void refreshStyle() {
		setSelectStyle(selectedStyle);

	}

	@Override
	public void onClick(final View view) {
		// The listener is called after the state flips, so it receives the new state; a second
		// click on a selected tab deselects it.
		setSelected(!isSelected());
		if (null != selectListener) {
			selectListener.onTabSelected(this, isSelected());
		}
	}

	public OnSelectListener selectListener;

	public void setOnSelectListener(final OnSelectListener listener) {
		this.selectListener = listener;
	}

	/**
	 * The flag is stored so refreshStyle can reapply it later, for example after updateTextStyle
	 * changed the title's color and weight.
	 */
	public void setSelectStyle(boolean selected) {
		selectedStyle = selected;
		titleView.setTypeface(Typeface.defaultFromStyle(selected ? Typeface.BOLD : Typeface.NORMAL));
		titleView.setSelected(selected);
	}

	@Override
	public void setSelected(final boolean selected) {
		super.setSelected(selected);
		titleView.setSelected(selected);
		iconView.setSelected(selected);
	}

	public void setShowTab(String tab) {
		titleView.setText(tab);
	}

	public interface OnSelectListener {
		void onTabSelected(View view, boolean isSelected);
	}
}
