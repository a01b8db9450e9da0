/*
 * Hosts a FavoritesFragment delegate with an edit mode. The right navigation label shows the
 * action for the current mode and toggles editing in the fragment. The left navigation button
 * first leaves any edit or check mode, and closes the activity only when no mode was active.
 */
package com.iflytek.uvoice.user;

import android.os.Bundle;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.domain.idata.DataCollector;

public class MyStoreActivity extends BaseTitleActivity {
    public boolean inEditMode = false;

    @Override
    public int getLayoutId() {
        return 2;
    }

    @Override
    public ActivityViewDelegate createDelegate() {
        return new FavoritesFragment(this);
    }

    @Override
    public void onRightNavClick() {
        if (delegate != null) {
            ((FavoritesFragment) delegate).toggleEditMode();
        }
    }

    @Override
    public void onLeftNavClick() {
        // exitEditMode is always called first, so the fragment drops out of check mode even on a
        // press that also finishes the activity.
        boolean inCheckMode = ((FavoritesFragment) delegate).exitEditMode();
        if (!inEditMode && !inCheckMode)
            finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts in browse mode so the right label reads "edit" on entry.
        setEditMode(false);

        DataCollector.reportEvent("A4200000", null);//收藏
    }

    /**
     * The right label reads "删除" (delete) while editing and "编辑" (edit) otherwise.
     */
    public void setEditMode(boolean inEditMode) {
        this.inEditMode = inEditMode;
        if (inEditMode) {
            rightNavLabel.setText("删除");
        } else {
            rightNavLabel.setText("编辑");
        }
    }
}
