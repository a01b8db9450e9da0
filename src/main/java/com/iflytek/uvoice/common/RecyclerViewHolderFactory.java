/*
 * Factory building RecyclerItemHolder instances, keyed by view type in MultiTypeRecyclerAdapter.
 */
package com.iflytek.uvoice.common;

public interface RecyclerViewHolderFactory<T> extends ViewHolderFactory<RecyclerItemHolder<T>> {
}
