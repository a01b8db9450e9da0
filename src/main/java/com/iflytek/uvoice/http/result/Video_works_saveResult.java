/*
 * Holds the id returned after saving a video work.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.http.BaseResult;

public class Video_works_saveResult extends BaseResult {

    public String works_id;
}
