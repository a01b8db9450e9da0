/*
 * Holds a text audit result and formats the sensitive words it found.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.http.BaseVideoResult;

import java.util.ArrayList;
import java.util.List;

public class VideoAuditTextResult extends BaseVideoResult {

    public String auditId;  // 审核id
    public int auditRet;//审核结果
    public String auditDesc;    //审核结果描述
    public int level;//审核结果
    public String sensitDetail;
    public List<String> sensitWords = new ArrayList<>();    //敏感词
    public String lab;//标签语

    /**
     * Joins the sensitive words with " ,"; for example, ["a","b"] gives "a ,b".
     */
    public String getWordsString() {
        StringBuilder sb = new StringBuilder();
        // Gives an empty string when auditRet is 1 or when the list holds no words.
        if (1 == auditRet || sensitWords.size() <= 0) {
            return sb.toString();
        }
        for (int i = 0; i < sensitWords.size(); i++) {
            // The last word gets no separator after it.
            if(i == sensitWords.size() -1) {
                sb.append(sensitWords.get(i));
            } else {
                sb.append(sensitWords.get(i) + " ,");
            }
        }
        return sb.toString();
    }
}
