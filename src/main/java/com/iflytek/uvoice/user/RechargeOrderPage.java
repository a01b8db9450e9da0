/*
 * Shows the current user's recharge orders as a paged list on top of BaseRefreshListView. A
 * refresh asks for page 0 and a load-more asks for the page after the one already held, both with
 * 20 rows per page. Pages are gathered in the inherited pageResult, which is also read from and
 * saved to a per-user cache. showLoading binds the gathered orders to a single
 * RechargeOrderAdapter that is created once and then updated in place.
 */
package com.iflytek.uvoice.user;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.http.BasePagePostResult;
import com.iflytek.domain.http.ProtocolPageRequest;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.request.pay.RechargeOrderListRequest;
import com.iflytek.uvoice.http.result.pay.Recharge_order_listResult;
import com.iflytek.uvoice.res.BaseRefreshListView;
import com.iflytek.uvoice.user.adapter.RechargeOrderAdapter;

public class RechargeOrderPage extends BaseRefreshListView {

    public RechargeOrderAdapter adapter;

    /**
     * Only the activity is passed to the base class; appCtx and appInst are not used.
     */
    public RechargeOrderPage(Context appCtx, Application appInst, AnimationActivity act) {
        super(act);
    }

    @Override
    public ProtocolPageRequest createLoadMoreRequest() {
        // Needs pageResult to be non-null, so a refresh or cache load must come first; for
        // example, a held page_number of 2 requests page 3 with 20 rows.
        return new RechargeOrderListRequest(this, pageResult.page_number + 1, 20);
    }

    @Override
    public ProtocolPageRequest createRefreshRequest() {
        return new RechargeOrderListRequest(this, 0, 20);
    }

    @Override
    public void showLoading(boolean refresh) {
        if (pageResult != null) {
            if (adapter == null) {
                // The first call creates and attaches the adapter; later calls give the existing
                // adapter the new order list instead of replacing it.
                adapter = new RechargeOrderAdapter(((Recharge_order_listResult) pageResult).rechargeOrders);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setOrders(((Recharge_order_listResult) pageResult).rechargeOrders);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onDismissed(LoadingDialog loadingDialog, int requestCode) {

    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void loadFromCache() {
        // The cache is keyed by user id, so each account reads back only its own saved records.
        pageResult = CacheForEverHelper.getRechargeRecordList(UserAccountManager.getInstance().getUserId());
    }

    @Override
    public void appendData(BasePagePostResult result) {
        if (result != null && result instanceof Recharge_order_listResult) {
            ((Recharge_order_listResult) pageResult).addList(((Recharge_order_listResult) result).rechargeOrders);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void bindData(BasePagePostResult result) {
        if (result != null && result instanceof Recharge_order_listResult) {
            // Only successful results of the expected type are cached, under the current user's
            // id; pageResult itself is not assigned here.
            CacheForEverHelper.saveRechargeRecord((Recharge_order_listResult) result, UserAccountManager.getInstance().getUserId());
        }
    }

    @Override
    public CharSequence getTitle() {
        return UVoiceApplication.getInstance().getString(R.string.recharge_4);
    }
}
