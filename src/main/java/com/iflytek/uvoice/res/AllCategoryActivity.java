/*
 * Title-bar activity whose content comes from a CategoryListPage delegate, with layout id 0 and a
 * right nav button that does nothing.
 */
package com.iflytek.uvoice.res;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;

public class AllCategoryActivity extends BaseTitleActivity {
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public ActivityViewDelegate createDelegate() {
        return new CategoryListPage(this);
    }

    @Override
    public void onRightNavClick() {

    }
}
