/*
 * Shows a paged list of the user's pay orders: only unfinished ones, or the full consumption
 * record, chosen once by the constructor flag. createRefreshRequest and createLoadMoreRequest
 * build the page requests. bindData saves each page to a per-user cache, appendData merges
 * load-more pages into pageResult, and showLoading pushes pageResult into the recycler adapter.
 * Tapping an order fetches its detail and opens the payment screen. Tapping its action button
 * opens a bottom dialog whose choices send a cancel request. Both returning from the payment
 * screen and a cancel request's callback call refresh().
 */
package com.iflytek.uvoice.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.legacy.v4.R;

import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.PayOrder;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.http.BasePagePostResult;
import com.iflytek.domain.http.ProtocolPageRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.common.MultiTypeRecyclerAdapter;
import com.iflytek.uvoice.create.pay.PayOrderActivity;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.request.pay.Pay_order_Detail_Unfinished_Request;
import com.iflytek.uvoice.http.request.pay.PayOrderCancelRequest;
import com.iflytek.uvoice.http.request.pay.PayOrderListRequest;
import com.iflytek.uvoice.http.result.pay.Pay_order_listResult;
import com.iflytek.uvoice.res.BaseRefreshListView;
import com.iflytek.uvoice.user.viewholder.PayOrderViewHolder;
import com.iflytek.uvoice.user.viewholder.PayOrderViewHolderFactory;

// 订单列表（待付款订单或消费记录）
public class PayOrderListFragment extends BaseRefreshListView {
    /**
     * Fixed at construction. It selects the request filter, the cache slot and the title, so one
     * instance never mixes the two order lists.
     */
    private boolean unfinishedOnly;//是否只显示待付款订单
    /**
     * Created lazily on the first showLoading that has a pageResult; later calls reuse it and swap
     * its data.
     */
    private MultiTypeRecyclerAdapter<PayOrder> payOrderAdapter;

    public PayOrderListFragment(AnimationActivity activity, boolean unfinishedOnly) {
        super(activity);
        this.unfinishedOnly = unfinishedOnly;
    }

    //订单操作
    public void showOrderDialog(PayOrder order) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_pay_order_cancel, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.custom_alert_dialog).setView(dialogView).create();
        dialog.show();
        Window window = dialog.getWindow();
        // Anchors the dialog to the bottom of the screen, like an action sheet.
        window.setGravity(Gravity.BOTTOM);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // action0 to action3 each send a cancel request whose reason is the tapped
                // button's own label text. action4 matches no case and only dismisses the dialog,
                // as every tap does after the switch.
                switch (v.getId()) {
                    case R.id.action0:
                    case R.id.action1:
                    case R.id.action2:
                    case R.id.action3:
                        // The list is refreshed whenever this callback runs, whatever the result
                        // or code, so the order's new state is reloaded.
                        new PayOrderCancelRequest(new ResultCallback() {
                            @Override
                            public void onResult(BaseHttpResult result, int code) {
                                refresh();
                            }
                        }, order, (((TextView) v).getText().toString())).start(activity);
                        break;
                }
                dialog.dismiss();
            }
        };
        dialogView.findViewById(R.id.action0).setOnClickListener(clickListener);
        dialogView.findViewById(R.id.action1).setOnClickListener(clickListener);
        dialogView.findViewById(R.id.action2).setOnClickListener(clickListener);
        dialogView.findViewById(R.id.action3).setOnClickListener(clickListener);
        dialogView.findViewById(R.id.action4).setOnClickListener(clickListener);
    }

    public void openPayOrderActivity(Pay_order_Detail_Unfinished_Request.Result result) {
        Intent intent = new Intent(activity, PayOrderActivity.class);
        intent.putExtra("payorder_detail", result);
        // Uses request code 10011, but onActivityResult2 refreshes on any return without checking
        // the request or result code.
        activity.startActivityForResult(intent, 10011);
    }

    public void requestOrderDetail(PayOrder order) {
        //请求订单详情
        new Pay_order_Detail_Unfinished_Request(new ResultCallback() {
            @Override
            public void onResult(BaseHttpResult result, int code) {
                // A null result opens nothing and shows no message.
                if (result != null) {
                    openPayOrderActivity((Pay_order_Detail_Unfinished_Request.Result) result);
                }
            }
        }, order.id).start(activity);
    }

    @Override
    public ProtocolPageRequest createLoadMoreRequest() {
        // Asks for the page after the current one, 20 orders per page. pageResult must already
        // hold a page here, since its page_number is read.
        return new PayOrderListRequest(unfinishedOnly, this, pageResult.page_number + 1, 20);
    }

    @Override
    public ProtocolPageRequest createRefreshRequest() {
        // Refresh always restarts from page 0 with the same page size of 20.
        return new PayOrderListRequest(unfinishedOnly, this, 0, 20);
    }

    @Override
    public void showLoading(boolean loading) {
        // Nothing is shown until a page exists, either from the cache or from the network.
        if (pageResult != null) {
            if (payOrderAdapter == null) {
                // Orders are keyed by the PayOrder class hash code, the only view type this
                // adapter registers.
                SparseArray f = new SparseArray<>();
                f.put(PayOrder.class.hashCode(), new PayOrderViewHolderFactory(new PayOrderViewHolder.OrderActionListener() {
                    @Override
                    public void onOrderClick(PayOrder order) {
                        requestOrderDetail(order);
                    }

                    @Override
                    public void onActionClick(PayOrder order) {
                        showOrderDialog(order);
                    }
                }));
                // The first adapter is built directly over pageResult's payOrders list.
                payOrderAdapter = new MultiTypeRecyclerAdapter<PayOrder>(((Pay_order_listResult) pageResult).payOrders, f);
                recyclerView.setAdapter(payOrderAdapter);
            } else {
                // Later calls copy the current payOrders into the adapter's own list and redraw
                // every row, for example after a refresh.
                payOrderAdapter.getData().clear();
                payOrderAdapter.getData().addAll(((Pay_order_listResult) pageResult).payOrders);
                payOrderAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void loadFromCache() {
        // Reads the current user's cached list into pageResult, from the same slot that bindData
        // writes for this flag.
        if (unfinishedOnly) {
            pageResult = CacheForEverHelper.getUnfinishedOrders(UserAccountManager.getInstance().getUserId());
        } else {
            pageResult = CacheForEverHelper.getConsumptionOrders(UserAccountManager.getInstance().getUserId());
        }
    }

    @Override
    public void appendData(BasePagePostResult newPage) {
        // Pages of any other result type are ignored. New orders are added to pageResult's list
        // and the adapter gets the merged list, so the adapter must already exist.
        if (newPage != null && newPage instanceof Pay_order_listResult) {
            ((Pay_order_listResult) pageResult).addList(((Pay_order_listResult) newPage).payOrders);
            payOrderAdapter.setData(((Pay_order_listResult) pageResult).payOrders);
        }
    }

    @Override
    public void bindData(BasePagePostResult newPage) {
        // Only saves the page to the per-user cache slot that loadFromCache reads; showing it is
        // left to showLoading.
        if (newPage != null && newPage instanceof Pay_order_listResult) {
            if (unfinishedOnly) {
                CacheForEverHelper.saveUnfinishedOrders((Pay_order_listResult) newPage, UserAccountManager.getInstance().getUserId());
            } else {
                CacheForEverHelper.saveConsumptionOrders((Pay_order_listResult) newPage, UserAccountManager.getInstance().getUserId());
            }
        }
    }

    @Override
    public CharSequence getTitle() {
        return activity.getString(unfinishedOnly ? R.string.pay_order_unfinished_title : R.string.pay_order_list_title);
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        refresh();//返回刷新
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int which) {
    }

}
