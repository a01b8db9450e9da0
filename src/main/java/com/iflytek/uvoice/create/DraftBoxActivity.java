/*
 * Shows the draft list through a DraftListFragment delegate, with title-bar edit controls. The
 * right button toggles edit mode and swaps the left back icon for a text label. The left button
 * leaves edit mode or, when nothing was being edited, closes the screen. onCreate also reports an
 * entry event tagged with where the screen was opened from.
 */
package com.iflytek.uvoice.create;

import android.os.Bundle;
import android.view.View;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.uvoice.user.DraftListFragment;

import java.util.HashMap;
import java.util.Map;

public class DraftBoxActivity extends BaseTitleActivity {

    public boolean editMode = false;

    @Override
    public int getLayoutId() {
        return 2;
    }

    @Override
    public ActivityViewDelegate createDelegate() {
        return new DraftListFragment(this);
    }

    @Override
    public void onLeftNavClick() {
        // exitEditMode runs on every press, before the check, so edit mode is always left; its
        // result together with editMode decides whether the screen finishes.
        boolean quitEdit = ((DraftListFragment) delegate).exitEditMode();
        if (editMode || quitEdit) {
            leftNavIcon.setVisibility(View.VISIBLE);
            leftNavLabel.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    public void onRightNavClick() {
        leftNavIcon.setVisibility(View.GONE);
        leftNavLabel.setVisibility(View.VISIBLE);

        if (delegate != null) {
            ((DraftListFragment) delegate).toggleEditMode();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEditMode(false);
        // Only 1 and 2 are reported as from; any other value, including the default -1, sends an
        // empty map.
        int fromValue = getIntent().getIntExtra("from.key", -1);
        Map<String, String> map = new HashMap<String, String>();
        if (fromValue == 1) {
            map.put("from", "1");
        }
        else if (fromValue == 2) {
            map.put("from", "2");
        }
        DataCollector.reportEvent("A4300000", map);
    }

    /**
     * Changes only the right label text and the flag; the delegate's mode is not touched here.
     */
    public void setEditMode(boolean value) {
        editMode = value;
        if (editMode) {
            rightNavLabel.setText("删除");
        } else {
            rightNavLabel.setText("编辑");
        }
    }
}
