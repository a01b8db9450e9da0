/*
 * Holds saved image paths, with a null-safe count of them.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.http.BaseResult;

import java.util.List;

public class Video_works_img_saveResult extends BaseResult {

    public List<String> img_paths;

    public int size() {
        return img_paths != null ? img_paths.size() : 0;
    }
}
