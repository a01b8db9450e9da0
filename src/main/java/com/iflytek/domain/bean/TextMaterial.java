/*
 * Text material that extends Material with length limits and one replaceable word, read from
 * either a template JSON or a resource JSON. In both cases original holds the full text and
 * replaceable[0] holds the editable part. getInputMax turns max into the room left for that part,
 * and setDestinate puts the user's word into original to build destinate.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.StringUtils2;

public class TextMaterial extends Material {
    public int min = 0;
    public int max = 0;
    public int speed;
    public String[] replaceable;//mss 可替换的字符串数组
    public String original; //mss 模板原文本

    public String mDesReplaceable; //mss 要替换的新词语
    public String anchor;
    public float volumn;
    public int gains;
    public int begin;
    public int end;
    public String mfloat;
    public String destinate;

    /**
     * A template JSON supplies min, max, original and replaceable directly. Any other JSON
     * supplies min_length, max_length and the playback fields, and original and replaceable are
     * derived from a ${...} placeholder in resource.
     */
    public TextMaterial(JSONObject jobj, boolean isTPL, String version) {
        super(jobj, isTPL, version);

        if (isTPL) {
            if (jobj.containsKey("min")) {
                min = NumberUtils.toInt(jobj.getString("min"));
            }
            if (jobj.containsKey("max")) {
                max = NumberUtils.toInt(jobj.getString("max"));
            }
            if (jobj.containsKey("original")) {
                original = jobj.getString("original");
            }
            if (jobj.containsKey("replaceable")) {
                JSONArray jsonArray = jobj.getJSONArray("replaceable");
                if (jsonArray != null) {
                    this.replaceable = new String[jsonArray.size()];
                    for (int i = 0; i < this.replaceable.length; i++) {
                        this.replaceable[i] = jsonArray.get(i).toString();
                    }
                }
            }
        } else {
            if (jobj.containsKey("min_length")) {
                min = jobj.getIntValue("min_length");
            }
            if (jobj.containsKey("max_length")) {
                max = jobj.getIntValue("max_length");
            }

            if (jobj.containsKey("speed")) {
                speed = jobj.getIntValue("speed");
            }
            if (jobj.containsKey("anchor")) {
                anchor = jobj.getString("anchor");
            }
            if (jobj.containsKey("volumn")) {
                volumn = jobj.getFloat("volumn");
            }
            if (jobj.containsKey("gains")) {
                gains = jobj.getIntValue("gains");
            }
            if (jobj.containsKey("begin")) {
                begin = jobj.getIntValue("begin");
            }
            if (jobj.containsKey("end")) {
                end = jobj.getIntValue("end");
            }
            if (jobj.containsKey("float")) {
                mfloat = jobj.getString("float");
            }
            if (jobj.containsKey("resource")) {
                String resource = jobj.getString("resource");

                // Example: for resource "Hi ${n:Tom}!", "${" is at 3 and "}" at 10, so gb_str is
                // "${n:Tom}" and cn_str is "n:Tom". Splitting gives ["n","Tom"], so replaceable
                // becomes ["Tom"] and original becomes "Hi Tom!". The "}" is searched from the
                // start of the string, and a placeholder without ":" leaves both fields unset.
                int splashIndex = resource.indexOf("${");
                int endIndex = resource.indexOf("}");
                if (splashIndex >= 0 && endIndex > splashIndex) {
                    String gb_str = resource.substring(splashIndex, endIndex + 1);
                    String cn_str = resource.substring(splashIndex + 2, endIndex);
                    String[] sArray = cn_str.split(":");
                    if (sArray.length > 1) {
                        this.replaceable = new String[1];
                        this.replaceable[0] = sArray[1];
                        this.original = resource.replace(gb_str, sArray[1]);
                    }
                }
            }
        }
    }


    // 返回可输入最多字数
    @JSONField(serialize = false)
    public int getInputMax() {
        //根据模板来取得可输入字数
        int inputMax = 0;
        //根据原文本以及替换中的数组长度来计算
        if (replaceable != null
                && replaceable.length > 0
                && StringUtils2.isNotBlank(this.original)) {
            // Takes max minus the fixed characters around the editable word. With max 20, original
            // "Hi Tom!" (7 characters) and replaceable "Tom" (3), the result is 20 - 4 = 16; a
            // negative result is clamped to 0 below.
            inputMax = max - (this.original.length() - replaceable[0].length());
        }
        return inputMax >= 0 ? inputMax : 0;
    }

    @JSONField(serialize = false)
    public int getLocalInputMax() {
        // Unlike getInputMax, ignores the template text and only clamps max at 0.
        return max < 0 ? 0 : max;
    }

    //服务器返回的素材列表返回可以编辑字段
    @JSONField(serialize = false)
    public String getShowText() {
        if (this.replaceable != null && this.replaceable.length > 0) {
            return this.replaceable[0];
        }
        return "";
    }

    public boolean hasModify() {
        return StringUtils2.isNotBlank(this.mDesReplaceable);
    }

    /**
     * String.replace swaps every occurrence of replaceable[0], so original "Hi Tom!" with input
     * "Ann" gives "Hi Ann!". Blank input sets destinate to null, and without a template the input
     * itself becomes destinate.
     */
    @JSONField(serialize = false)
    public void setDestinate(String destinateText) {
        this.mDesReplaceable = destinateText;
        if (StringUtils2.isNotBlank(this.mDesReplaceable)) {
            if (this.replaceable != null && this.replaceable.length > 0 && StringUtils2.isNotBlank(this.original)) {
                this.destinate = this.original.replace(this.replaceable[0], this.mDesReplaceable);
            } else {
                this.destinate = this.mDesReplaceable;
            }
        } else {
            this.destinate = null;
        }
    }
}
