/*
 * Turns a list of AlbumItem entries into RecyclerView rows held by MoreMenuViewHolder.
 * onCreateViewHolder inflates the holder's layout and gives every holder the same selection
 * listener. onBindViewHolder casts the holder and binds the entry at that position, which it reads
 * through CollectionUtils.get. The adapter keeps the list reference from its constructor, so rows
 * follow later changes to that list once the adapter is notified.
 */
package com.iflytek.controlview.popupwindow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iflytek.uvoice.utils.CollectionUtils;

import java.util.List;

public class MoreMenuAdapter extends RecyclerView.Adapter {

    private List<AlbumItem> items;
    private LayoutInflater inflater;
    private AlbumPopupWindow.OnItemSelectedListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds MoreMenuViewHolder instances.
        bindMenuItem((MoreMenuViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMenuViewHolder(parent, viewType);
    }

    public MoreMenuAdapter(Context context, List<AlbumItem> items, AlbumPopupWindow.OnItemSelectedListener listener) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public MoreMenuViewHolder createMenuViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout parameters on the XML root are not applied against the
        // RecyclerView; viewType is ignored because every row uses the same layout.
        return new MoreMenuViewHolder(inflater.inflate(MoreMenuViewHolder.layoutRes,null,false), listener);
    }

    public void bindMenuItem(MoreMenuViewHolder holder, int position) {
        holder.bind(CollectionUtils.get(items, position));
    }

    @Override
    public int getItemCount() {
        // The item count comes from CollectionUtils.size, so the adapter never reads the list size
        // directly.
        return CollectionUtils.size(items);
    }
}
