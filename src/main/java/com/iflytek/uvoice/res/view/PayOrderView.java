/*
 * Callbacks for a screen that creates a payment order and reports progress, the order, or errors.
 */
package com.iflytek.uvoice.res.view;

import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;

public interface PayOrderView {

    void showProgress(int i);

    void hideLoading();

    void dismissDialog();

    void showPayOrder(Pay_order_genResult payOrder);

    void showError(String s);
}
