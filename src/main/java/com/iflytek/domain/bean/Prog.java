/*
 * Describes a homepage program entry read from a fastjson object and maps its prog_type and
 * prog_type_sub pair onto the HOMEPAGE_PROGTYPE codes. The constructor copies each present key,
 * turning the two type keys into ints through NumberUtils. Neither constructor sets mType.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

import java.io.Serializable;

public class Prog implements Serializable {

    /**
     * Output codes of getHomepageProgType, distinct from the raw prog_type values they are derived
     * from.
     */
    public final static int HOMEPAGE_PROGTYPE_BRANDWORKS = 1;
    public final static int HOMEPAGE_PROGTYPE_AUDIOSAMPLE = 2;
    public final static int HOMEPAGE_PROGTYPE_VIDEOTEMPLATE = 17;
    public final static int HOMEPAGE_PROGTYPE_BANNER = 49;
    public final static int HOMEPAGE_PROGTYPE_SPEAKER = 65;
    public final static int HOMEPAGE_PROGTYPE_CATEGORY = 81;

    public String prog_id;
    public String prog_name;
    public int prog_type;
    public int prog_type_sub;
    public String ext_field;

    /**
     * Assigned only from outside, since both constructors leave it 0; toString prints it.
     */
    public int mType;

    public Prog() {}

    public Prog(JSONObject json) {
        if (json.containsKey("prog_id")) {
            prog_id = json.getString("prog_id");
        }
        if (json.containsKey("prog_name")) {
            prog_name = json.getString("prog_name");
        }
        if (json.containsKey("prog_type")) {
            prog_type = NumberUtils.parseInt(json.getString("prog_type"));
        }
        if (json.containsKey("prog_type_sub")) {
            prog_type_sub = NumberUtils.parseInt(json.getString("prog_type_sub"));
        }
        if (json.containsKey("ext_field")) {
            ext_field = json.getString("ext_field");
        }
    }

    /**
     * Maps by prog_type first: 3 gives BANNER (49), 5 gives CATEGORY (81), 4 gives SPEAKER (65)
     * and 1 gives VIDEOTEMPLATE (17). For type 0 the result depends on prog_type_sub: 1 gives
     * BRANDWORKS and 2 gives AUDIOSAMPLE. Any other pair, such as type 0 with sub 3, or type 2,
     * falls through to -1.
     */
    public int getHomepageProgType() {
        if (prog_type==3) {
            return HOMEPAGE_PROGTYPE_BANNER;
        } else if (prog_type==5) {
            return HOMEPAGE_PROGTYPE_CATEGORY;
        } else if (prog_type==0){
            if (prog_type_sub==1) {
                return HOMEPAGE_PROGTYPE_BRANDWORKS;
            } else if (prog_type_sub==2) {
                return HOMEPAGE_PROGTYPE_AUDIOSAMPLE;
            }
        } else if (prog_type==4) {
            return HOMEPAGE_PROGTYPE_SPEAKER;
        } else if (prog_type==1) {
            return HOMEPAGE_PROGTYPE_VIDEOTEMPLATE;
        }
        return -1;
    }

    /**
     * Returns "" instead of null so callers can use the name without a null check.
     */
    public String getProg_name() {
        return prog_name==null?"":prog_name;
    }

    @Override
    public String toString() {
        return "Prog{" +
                "prog_id='" + prog_id + '\'' +
                ", prog_name='" + prog_name + '\'' +
                ", prog_type=" + prog_type +
                ", prog_type_sub=" + prog_type_sub +
                ", ext_field='" + ext_field + '\'' +
                ", mType=" + mType +
                '}';
    }
}
