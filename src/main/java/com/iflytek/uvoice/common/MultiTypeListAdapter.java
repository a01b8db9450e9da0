/*
 * A ListView adapter for items of several classes, each drawn by the factory of the binding
 * registered for its class. getItemViewType maps an item to its binding's index. getView uses that
 * index to create a holder for a fresh row. Through ListView's per-type recycling, it also reuses
 * the holder tagged on an old row.
 */
package com.iflytek.uvoice.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MultiTypeListAdapter<T> extends BaseAdapter {
	public final ArrayList<T> items = new ArrayList<>();
	public final ArrayList<ItemTypeBinding<T>> itemTypes = new ArrayList<>();

	/**
	 * Both collections are copied into the adapter's own lists; null or empty input leaves them
	 * empty.
	 */
	public MultiTypeListAdapter(Collection<T> items, List<ItemTypeBinding<T>> bindings) {
		if(items != null && items.size() > 0) {
			this.items.addAll(items);
		}
		if(bindings != null && bindings.size() > 0) {
			this.itemTypes.addAll(bindings);
		}
	}

	public List<T> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		int binds = itemTypes.size();
		T item = getItem(position);
		// The view type is the index of the binding registered for the item's class
		for(int it = 0; it < binds; it++) {
			// Classes are compared with ==, so an item of a subclass does not match its parent
			// class's binding.
			if(itemTypes.get(it).modelClass == item.getClass()) {
				return it;
			}
		}
		// With no match, BaseAdapter returns 0, so the item is drawn with the first binding's
		// holder.
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return itemTypes.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T item = getItem(position);
		int itemType = getItemViewType(position);
		ItemViewHolder<T> holder;
		// A recycled view carries the holder the ItemViewHolder constructor set as its tag;
		// ListView hands back only views of the same type, so the holder fits the item.
		if(convertView == null) {
			holder = itemTypes.get(itemType).creator.createViewHolder(parent);
		} else {
			holder = (ItemViewHolder<T>) convertView.getTag();
		}
		holder.bind(item, position, parent);
		return holder.itemView;
	}
}
