package com.iflytek.uvoice.create.diyh5.previewdiy;

import com.iflytek.commonbiz.webview.JsBridgeView;

public interface PreviewDiyH5View extends JsBridgeView {

    void pauseBgm(String audioURL);

    void resumeBgm(String audioURL);

    void saveFirstPageImg(String imageData, String param);
}
