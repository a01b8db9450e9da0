/*
 * Holds the share id of a work.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.http.BaseResult;

/**
 * 前台作品的分享id。
 */

public class WorkShareResult extends BaseResult {

    public String share_id;
}
