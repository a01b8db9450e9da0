/*
 * Creates PayOrderViewHolder rows for a list adapter, handing every holder it builds the same
 * StyleRegistry and the listener given at construction.
 */
package com.iflytek.uvoice.user.viewholder;

import android.view.ViewGroup;

import com.iflytek.domain.bean.PayOrder;
import com.iflytek.uvoice.common.RecyclerItemHolder;
import com.iflytek.uvoice.common.RecyclerViewHolderFactory;

public class PayOrderViewHolderFactory implements RecyclerViewHolderFactory<PayOrder> {
    /**
     * One registry per factory, so all rows from this factory share the same display instances.
     */
    private final PayOrderViewHolder.StyleProvider styleProvider = new PayOrderViewHolder.StyleRegistry();
    private PayOrderViewHolder.OrderActionListener listener;

    public PayOrderViewHolderFactory(PayOrderViewHolder.OrderActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerItemHolder<PayOrder> createViewHolder(ViewGroup viewGroup) {
        return new PayOrderViewHolder(viewGroup, styleProvider, listener);
    }
}
