package com.iflytek.controlview.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * The adapter for providing data items to a wheel view so that the wheel
 * can display the items.
 */
public interface WheelAdapter {

    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     */
    public void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Get the number of items in the data set represented by this adapter.
     */
    public int getItemCount();

    /**
     * Get a View that displays the item at the specified position in the data set. You
     * can either create a View manually or inflate it from an XML layout file.
     */
    public View getItemView(int index, View convertView, ViewGroup parentView);

    /**
     * Get a View that is shown in place of an empty item.
     */
    public View getEmptyView(View convertView, ViewGroup parentView);
}
