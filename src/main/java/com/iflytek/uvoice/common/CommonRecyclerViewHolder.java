/*
 * Base view holder that inflates the given layout into the parent without attaching it, and sends
 * every bind through bindData to onBind, which subclasses override and which does nothing by
 * default.
 */
package com.iflytek.uvoice.common;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class CommonRecyclerViewHolder<T> extends RecyclerView.ViewHolder {
	public CommonRecyclerViewHolder(@NonNull ViewGroup parent,
									@LayoutRes int item) {
		super(LayoutInflater.from(parent.getContext()).inflate(item, parent, false));
	}

	public final void bind(T mData, int position) {
		bindData(mData, position);
	}

	protected void bindData(T mData, int position) {
		onBind(mData);
	}

	protected void onBind(T data) {
	}
}
