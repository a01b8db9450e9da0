/*
 * Holds the fields of a text-audit reply and offers two readers over the flagged words.
 * getWordsString joins senstive_words with " ," unless audit_ret is 1. getHighrisk returns the
 * text of the first entry in mSenstiveWordList, which JSON parsing never fills.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.domain.bean.SensitiveWord;
import com.iflytek.domain.http.BaseResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommAduitTextResult extends BaseResult {
    public String audit_id;
    public int audit_ret;
    public String audit_ret_desc;
    public String senstive_words_detail;
    public int level;
    public String lab;
    public String ext_field;
    public List<String> senstive_words = new ArrayList<>();
    /**
     * fastjson skips this field when deserialising, so it stays empty until code fills it after
     * parsing.
     */
    @JSONField(deserialize = false)
    public List<SensitiveWord> mSenstiveWordList = new ArrayList<>();


    public String getWordsString() {
        StringBuilder stringBuilder = new StringBuilder();
        // An audit_ret of 1 gives an empty string; otherwise a list ["a","b","c"] gives "a ,b ,c".
        if (1 != this.audit_ret) {
            if (senstive_words.size() > 0) {
                for (int i = 0; i < senstive_words.size(); i++) {
                    if (i == senstive_words.size() - 1) {
                        stringBuilder.append(senstive_words.get(i));
                    } else {
                        stringBuilder.append(senstive_words.get(i) + " ,");
                    }
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the first entry's text, or an empty string when the list is null or empty.
     */
    public String getHighrisk() {
        if (mSenstiveWordList != null && !mSenstiveWordList.isEmpty()) {
            Iterator<SensitiveWord> it = mSenstiveWordList.iterator();
            if (it.hasNext()) {
                return it.next().text;
            }
            return "";
        }
        return "";
    }
}
