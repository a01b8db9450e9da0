package com.iflytek.commonactivity.mvp;

/**
 * A page that shows one loading dialog at a time, identified by its request code.
 */
public interface DialogHost {

    void showDialog(boolean cancelable, int timeout, int requestCode);

    void dismissDialog();
}
