/*
 * Extends the base package fields with the full detail view. speaker entries are parsed with the
 * camelCase CommonSpeaker constructor, and price options become PackagePrice objects. endTime is
 * parsed as a long. rights is a newline-separated text whose lines are each split on a pipe into
 * PackageRight pairs. rules is split on pipes into strings. Every list stays null when its key is
 * missing or its value is null.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.log.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PackageDetailInfo extends PackageBaseInfo {

    public List<CommonSpeaker> commonSpeakers;//精品发音列表
    public List<PackagePrice> packagePrices;//套餐选项列表
    public long endTime;//到期时间

    public List<PackageRight> rights;//	权益
    public List<String> rules;//	规则

    public PackageDetailInfo(JSONObject jsonObject) {
        // Must run first in Java, and it fills id, name, description, label and tagList from the
        // same object.
        super(jsonObject);
        if (jsonObject.containsKey("commonSpeakers")) {
            JSONArray commonSpeakerArray = jsonObject.getJSONArray("commonSpeakers");
            if (commonSpeakerArray != null) {
                commonSpeakers = new ArrayList<>();
                for (Object object : commonSpeakerArray) {
                    JSONObject object1 = (JSONObject) object;
                    // Uses the two-argument overload, so these speaker entries are read with
                    // camelCase keys such as speakerName and commonId.
                    CommonSpeaker commonSpeaker = new CommonSpeaker(object1, true);
                    commonSpeakers.add(commonSpeaker);
                }
            }
        }
        // The JSON key is priceOptions, and it feeds packagePrices. Each element must be an
        // object.
        if (jsonObject.containsKey("priceOptions")) {
            JSONArray priceOptionsArray = jsonObject.getJSONArray("priceOptions");
            if (priceOptionsArray != null) {
                packagePrices = new ArrayList<>();
                for (Object object : priceOptionsArray) {
                    JSONObject object1 = (JSONObject) object;
                    PackagePrice packagePrice = new PackagePrice(object1);
                    packagePrices.add(packagePrice);
                }
            }
        }
        if (jsonObject.containsKey("endTime")) {
            this.endTime = NumberUtils.parseLong(jsonObject.getString("endTime"));
        }
        if (jsonObject.containsKey("rights")) {
            String allRights = jsonObject.getString("rights");
            if (allRights != null) {
                // Each line must hold at least two pipe-separated parts. Only the first two are
                // used, and shorter lines are skipped. For example, "A|x\nB\nC|y|z" yields (A, x)
                // and (C, y).
                String rightArray[] = allRights.split("\n");
                LogUtil.debug("PackageDetailInfo", "rightArray=" + rightArray);
                this.rights = new ArrayList<>();
                if (rightArray != null) {
                    for (String item : rightArray) {
                        LogUtil.debug("PackageDetailInfo", "item=" + item);
                        String arrays[] = item.split("\\|");
                        if (arrays != null && arrays.length > 1) {
                            LogUtil.debug("PackageDetailInfo", "add item=" + arrays[0] + " " + arrays[1]);
                            rights.add(new PackageRight(arrays[0], arrays[1]));
                        }
                    }
                }
            }
        }
        if (jsonObject.containsKey("rules")) {
            String allRules = jsonObject.getString("rules");
            if (allRules != null) {
                this.rules = new ArrayList<>();
                // "r1|r2" gives [r1, r2]. As with tags, trailing empty parts are dropped by split.
                String itemArray[] = allRules.split("\\|");
                if (itemArray != null) {
                    Collections.addAll(rules, itemArray);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "PackageDetailInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", tagList=" + tagList +
                ", labelText='" + labelText + '\'' +
                ", labelColor='" + labelColor + '\'' +
                ", commonSpeakers=" + commonSpeakers +
                ", packagePrices=" + packagePrices +
                ", endTime='" + endTime + '\'' +
                ", rights=" + rights +
                ", rules=" + rules +
                '}';
    }
}
