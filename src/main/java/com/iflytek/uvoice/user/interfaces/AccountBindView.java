/*
 * Screen side of account binding: loading indicator, messages, and the list of bound accounts.
 */
package com.iflytek.uvoice.user.interfaces;

import org.json.JSONObject;

/**
 * 账号绑定View的抽象
 */

public interface AccountBindView {


    void showLoading();

    void showMessage(String msg);

    void hideLoading();


    void clearBindAccounts();


    void addBindAccount(String bindType, JSONObject json);
}
