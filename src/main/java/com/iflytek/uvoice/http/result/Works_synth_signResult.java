/*
 * Holds the sign text and timestamp returned for synthesis signing.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.http.BaseResult;

public class Works_synth_signResult extends BaseResult {
    public String sign_text;
    public String time_stamp;

    /**
     * Both fields must be non-blank; if either one is blank this returns false.
     */
    public boolean valid() {
        return StringUtils2.isNotBlank(sign_text)&&
                StringUtils2.isNotBlank(time_stamp);
    }
}
