/*
 * A RecyclerView adapter whose view type for each item is the hash code of its class.
 * onCreateViewHolder looks that code up in the factory map given at construction, and
 * onBindViewHolder hands the item and its position to the holder.
 */
package com.iflytek.uvoice.common;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MultiTypeRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerItemHolder<T>> {

	public final SparseArray<RecyclerViewHolderFactory<T>> viewHolderFactories;
	public ArrayList<T> data = new ArrayList<>();

	public MultiTypeRecyclerAdapter(Collection<T> data, SparseArray<RecyclerViewHolderFactory<T>> factories) {
		this.viewHolderFactories = factories;
		if(data != null && data.size() > 0) {
			this.data.addAll(data);
		}
	}

	@Override
	public RecyclerItemHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
		// The SparseArray must hold a factory under the hashCode of every item class shown; for a
		// missing key, get returns null.
		return viewHolderFactories.get(viewType).createViewHolder(parent);
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	/**
	 * Static, so setting it pauses binding in every instance; skipped holders keep whatever they
	 * showed before.
	 */
	public static boolean suspendBinding = false;
	@Override
	public void onBindViewHolder(RecyclerItemHolder<T> holder, int position) {
		if(!suspendBinding) {
			holder.bind(data.get(position), position);
		}
	}

	// Factories are keyed by the hash code of the item class
	@Override
	public int getItemViewType(int position) {
		return data.get(position).getClass().hashCode();
	}

	/**
	 * Unlike the constructor, this keeps the caller's list itself rather than a copy, then redraws
	 * everything.
	 */
	public void setData(ArrayList<T> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public List<T> getData() {
		return this.data;
	}

}
