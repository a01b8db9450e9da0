/*
 * Base list-row holder that tags its view with itself so recycled rows lead back to it. bind
 * passes down through bindWithParent, bindAt and bindData, so a subclass overrides the level it
 * needs.
 */
package com.iflytek.uvoice.common;

import android.view.View;
import android.view.ViewGroup;

public abstract class ItemViewHolder<T> {
	public final View itemView;

	public ItemViewHolder(View itemView) {
		this.itemView = itemView;
		itemView.setTag(this);
	}

	public final void bind(T data, int position, ViewGroup parent) {
		bindWithParent(data, position, parent);
	}

	public void bindWithParent(T data, int position, ViewGroup parent) {
		bindAt(data, position);
	}

	public void bindAt(T data, int position) {
		bindData(data);
	}

	public void bindData(T data) {}
}
