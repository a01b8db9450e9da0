/*
 * Shows the payment order list through a PayOrderListFragment delegate, passing the
 * "show_unfinished_orders" extra, or false when it is absent.
 */
package com.iflytek.uvoice.user;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;

/**
 * 消费记录
 */
public class ConsumptionRecordActivity extends BaseTitleActivity {
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public ActivityViewDelegate createDelegate() {
        boolean fromCreateWork = getIntent().getBooleanExtra("show_unfinished_orders", false);
        return new PayOrderListFragment(this,fromCreateWork);
    }

    @Override
    public void onRightNavClick() {

    }
}
