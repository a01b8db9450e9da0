/*
 * Retries the draft page's scene and draft loads from its error view, switching that view back to
 * loading.
 */
package com.iflytek.uvoice.res.scene;

import android.view.View;

import androidx.annotation.NonNull;

public class RetryClickListener implements View.OnClickListener{

    private final @NonNull DraftPage fragment;

    public RetryClickListener(@NonNull DraftPage fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.reloadAll(true);
    }

}
