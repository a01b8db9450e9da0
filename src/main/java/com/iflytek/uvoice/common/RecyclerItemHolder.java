/*
 * Base RecyclerView holder that inflates its own layout from the parent's context. bind runs
 * bindAt and then bindData, so a subclass overrides whichever level needs the position.
 */
package com.iflytek.uvoice.common;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerItemHolder<T> extends RecyclerView.ViewHolder {

	public RecyclerItemHolder(@NonNull ViewGroup parent, @LayoutRes int layoutRes) {
		// attachToRoot is false because RecyclerView adds the item view to the parent itself.
		super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
	}

	public final void bind(T data, int position) {
		bindAt(data, position);
	}

	public void bindAt(T data, int position) {
		bindData(data);
	}

	public void bindData(T data) {
	}
}
