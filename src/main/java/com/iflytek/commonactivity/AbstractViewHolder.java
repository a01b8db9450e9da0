package com.iflytek.commonactivity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.commonactivity.mvp.BasePresenter;

/**
 * Row holder of an AbstractAdapter: keeps the presenter the row reports to and binds one item.
 */
public abstract class AbstractViewHolder<T, P extends BasePresenter> extends RecyclerView.ViewHolder {

    protected P presenter;

    public AbstractViewHolder(View itemView, P presenter) {
        super(itemView);
        this.presenter = presenter;
    }

    public abstract void bind(int position, T item);
}
