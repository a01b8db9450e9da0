/*
 * Holds the details of one video work.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.bean.VideoWorks;
import com.iflytek.domain.http.BaseResult;

public class VideoWorksDetailResult extends BaseResult {

    public VideoWorks works;
}
