/*
 * Single-method factory that builds a holder of type T inside a given parent.
 */
package com.iflytek.uvoice.common;

import android.view.ViewGroup;

public interface ViewHolderFactory<T> {

	T createViewHolder(ViewGroup parent);

}
