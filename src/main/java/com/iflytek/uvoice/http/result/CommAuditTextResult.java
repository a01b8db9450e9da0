/*
 * Holds a text-audit reply: the pass flag, risk details and the hit sensitive words. Two helpers
 * render the hits for display.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.domain.bean.SensitiveWord;
import com.iflytek.domain.http.BaseResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommAuditTextResult extends BaseResult {

    public int audit_ret;// 检测结果，1为通过
    public String audit_ret_desc;// 检测结果描述
    public String lab;// 命中的标签
    public int level;// 风险级别
    public List<String> senstive_words = new ArrayList<>();//命中的敏感词列表
    public String senstive_words_detail;//命中的敏感词详细信息
    public String ext_field;// 透传字段
    public String audit_id;// 审核ID


    /**
     * Excluded from deserialization, so this list stays empty unless other code fills it.
     */
    @JSONField(deserialize = false)
    public List<SensitiveWord> mSenstiveWordList = new ArrayList<>();//命中的敏感词详细信息

    /**
     * Returns the text of the first entry in mSenstiveWordList only, or "" when the list is empty
     * or null.
     */
    public String getHighrisk() {
        String mStrHighRisk = "";
        if (null != mSenstiveWordList && !mSenstiveWordList.isEmpty()) {
            Iterator<SensitiveWord> iterator = mSenstiveWordList.iterator();
            if (iterator.hasNext()) {
                mStrHighRisk = iterator.next().text;
            }
        }
        return mStrHighRisk;
    }

    public String getWordsString() {
        StringBuilder mStrBuilderWord = new StringBuilder();
        // Yields "" when the audit passed (audit_ret is 1) or no words were hit. Otherwise the
        // words are joined with " ,": ["a","b","c"] becomes "a ,b ,c".
        if (1 != audit_ret && senstive_words.size() > 0) {
            for (int i = 0; i < senstive_words.size(); i++) {
                if (i == senstive_words.size() - 1) {
                    mStrBuilderWord.append(senstive_words.get(i));
                } else {
                    mStrBuilderWord.append(senstive_words.get(i) + " ,");
                }
            }
        }
        return mStrBuilderWord.toString();
    }
}
