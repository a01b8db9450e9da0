/*
 * Factory type that produces ItemViewHolder rows for one model type.
 */
package com.iflytek.uvoice.common;

public interface ItemViewHolderFactory<Model> extends ViewHolderFactory<ItemViewHolder<Model>> {}
