/*
 * Generic RecyclerView adapter base that holds a context, an item list, a presenter and an
 * inflater built from that context. Binding casts each holder to VH and passes it the position and
 * its item, and the item count comes from CollectionUtils.size over the same list.
 */
package com.iflytek.commonactivity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.iflytek.uvoice.utils.CollectionUtils;
import com.iflytek.commonactivity.mvp.BasePresenter;

import java.util.List;

@SuppressWarnings("unused")
public abstract class AbstractAdapter<T, P extends BasePresenter,
        VH extends AbstractViewHolder<T, P>> extends RecyclerView.Adapter {

    protected Context context;

    /**
     * Stored by reference, so changes the caller makes to its list show here once the adapter is
     * notified.
     */
    protected List<T> items;

    protected LayoutInflater inflater;

    protected P presenter;

    public AbstractAdapter(Context context, List<T> items, P presenter) {
        this.context = context;
        this.items = items;
        this.presenter = presenter;
        // Built once from the constructor's context, so subclasses inflate rows with that context.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Unchecked cast: the subclass's onCreateViewHolder must return VH instances, or binding
        // fails here.
        bindItem((VH) holder, position);
    }

    /**
     * Override this to bind from VH. The item comes from CollectionUtils.get rather than items.get.
     */
    public void bindItem(@NonNull VH holder, int position) {
        holder.bind(position, CollectionUtils.get(items, position));
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(items);
    }
}
