/*
 * Holds a synthesis progress reply: the percent as text and as an int, the temporary audio URL and
 * its text portions.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.bean.WorksTextPortion;
import com.iflytek.domain.http.BaseResult;

import java.util.ArrayList;

public class Works_synth_qryResult extends BaseResult {
    public String synth_percent;
    public int synth_percent_int;
    public String temp_works_url;
    public ArrayList<WorksTextPortion> temp_works_text;

    /**
     * Returns 0 when no text portions arrived, instead of failing on null.
     */
    public int textSize() {
        return (temp_works_text!=null)?temp_works_text.size(): 0;
    }
}
