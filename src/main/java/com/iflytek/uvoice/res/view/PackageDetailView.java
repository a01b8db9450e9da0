/*
 * Callbacks a package detail screen implements so a presenter can drive loading, show package
 * details, and walk through order creation, payment progress and the payment result.
 */
package com.iflytek.uvoice.res.view;

import com.iflytek.domain.bean.PackageDetailInfo;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;

public interface PackageDetailView {


    void showLoading();

    void hideLoading();

    void showPackageDetail(PackageDetailInfo baseInfo);

    void onPayFinished();

    void showPayOrder(Pay_order_genResult result);

    void showPayState(boolean success, boolean isTryListen);

    void showProgress(int count);

    void onPaySuccess();

    void dismissDialog();

    void showError(String s);
}
