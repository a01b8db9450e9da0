/*
 * Holder for the draft model; its constructor passes no parent and layout 0 to the base class, and
 * onBind does nothing.
 */
package com.iflytek.uvoice.res.scene.draft;

import com.iflytek.uvoice.common.CommonRecyclerViewHolder;

public class CreateSceneDraftModelViewHolder extends CommonRecyclerViewHolder<CreateSceneDraftModel> {

    protected CreateSceneDraftModelViewHolder() {
        super(null,0);
    }

    @Override
    public void onBind(CreateSceneDraftModel data) {

    }
}
