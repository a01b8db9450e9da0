/*
 * Holds one speaker record read from a fastjson object, along with its labels, price entries and
 * packages. Two constructors read the same fields from two key layouts: one uses snake_case keys
 * such as speaker_lang, common_id and labels, and the other uses camelCase keys such as
 * speakerLang, commonId and label. The camelCase constructor also reads packages, styleNum and
 * isTrain. Neither constructor sets Prices, end_at, isChecked or hasRequest, so callers assign
 * them directly; getPriceListCount and virSpeakerFree read Prices. Two instances compare equal by
 * common_id plus speaker_name.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 精品发音人bean
 */
public class CommonSpeaker implements Serializable {
    public static final String KEY = "speaker";
    //虚拟和真实发音人类型
    public static final int SPEAKERTYPE_VIRTUAL = 0x01;//虚拟发音人
    public static final int SPEAKERTYPE_REAL = 0x02;//真实发音人

    //使用模式
    public static final int USINGMODE_ONLINE = 0x00;//在线
    public static final int USINGMODE_OFFLINE = 0x01;//离线

    public String speaker_lang;
    public String vcn;
    public int common_id;
    public int type;

    public String tags;
    public int vip_type;
    public String speaker_gender;
    public String speaker_language;//发音人语种
    public String price_desc;//定价规则 最新价格(只有真人)

    public String speaker_name;
    public String img_url;// 发音人底图
    public String speaker_style;//发音人风格;
    public String speaker_specialty;//发音人擅长
    public String speaker_desc;//发音人描述

    /**
     * 发音人标签
     */
    public ArrayList<Label> labels;
    public String category_id;//发音人所属品类id(原分类)

    /**
     * 发音人价格
     */
    public ArrayList<SpeakerPrice> speakerPrices;

    /**
     * 选中的
     */
    public boolean isChecked;

    /**
     * 新接口上的price的
     */
    public boolean hasRequest;//是否请求过详情接口
    /**
     * Neither constructor fills this list, so it stays null until outside code assigns it. Both
     * getPriceListCount and virSpeakerFree treat null as an empty list.
     */
    public ArrayList<CommonPrice> Prices;
    public long end_at;//等同SpeakerPrice.end_at使用
    public ArrayList<CommonSpeakerPackage> packages;
    public int styleNum;
    /**
     * The other integer fields reached from JSON are parsed the same way, but this one is read
     * only by the camelCase constructor.
     */
    public int isTrain;//是否可训练（interact合成页用:1可训练 0不可训练）

    /**
     * Leaves every field at its Java default (null, 0 or false), for code that fills the public
     * fields itself.
     */
    public CommonSpeaker() {

    }

    /**
     * Reads the snake_case layout. Each key is checked with containsKey before it is read, so an
     * absent key keeps the field's default. A key that is present but holds JSON null stores null
     * into a String field.
     */
    public CommonSpeaker(JSONObject jsonObject) {
        if (jsonObject.containsKey("speaker_lang")) {
            speaker_lang = jsonObject.getString("speaker_lang");
        }
        if (jsonObject.containsKey("category_id")) {
            category_id = jsonObject.getString("category_id");
        }
        if (jsonObject.containsKey("speaker_name")) {
            speaker_name = jsonObject.getString("speaker_name");
        }
        if (jsonObject.containsKey("vcn")) {
            vcn = jsonObject.getString("vcn");
        }
        if (jsonObject.containsKey("speaker_gender")) {
            speaker_gender = jsonObject.getString("speaker_gender");
        }
        if (jsonObject.containsKey("img_url")) {
            img_url = jsonObject.getString("img_url");
        }
        if (jsonObject.containsKey("tags")) {
            tags = jsonObject.getString("tags");
        }
        if (jsonObject.containsKey("vip_type")) {
            // The value is fetched with getString, so a JSON number and a quoted number both reach
            // NumberUtils.parseInt as text. common_id and type below go through the same path.
            vip_type = NumberUtils.parseInt(jsonObject.getString("vip_type"));
        }
        if (jsonObject.containsKey("speaker_language")) {
            speaker_language = jsonObject.getString("speaker_language");
        }
        if (jsonObject.containsKey("speaker_style")) {
            speaker_style = jsonObject.getString("speaker_style");
        }
        if (jsonObject.containsKey("speaker_specialty")) {
            speaker_specialty = jsonObject.getString("speaker_specialty");
        }
        if (jsonObject.containsKey("speaker_desc")) {
            speaker_desc = jsonObject.getString("speaker_desc");
        }
        if (jsonObject.containsKey("price_desc")) {
            price_desc = jsonObject.getString("price_desc");
        }
        if (jsonObject.containsKey("common_id")) {
            common_id = NumberUtils.parseInt(jsonObject.getString("common_id"));
        }
        if (jsonObject.containsKey("type")) {
            type = NumberUtils.parseInt(jsonObject.getString("type"));
        }
        // The list is created only when the array is non-null. So a missing key or a null value
        // leaves labels null, while an empty array gives an empty list. Each element is cast to
        // JSONObject, so an element that is not an object throws ClassCastException and stops
        // construction.
        if (jsonObject.containsKey("labels")) {
            JSONArray labelsArray = jsonObject.getJSONArray("labels");
            if (labelsArray != null) {
                labels = new ArrayList<>();
                for (Object object : labelsArray) {
                    JSONObject object1 = (JSONObject) object;
                    Label label = new Label(object1);
                    labels.add(label);
                }
            }
        }
        // This array fills speakerPrices, not Prices. The key is spelled commonPrices in both
        // constructors.
        if (jsonObject.containsKey("commonPrices")) {
            JSONArray commonPricesArray = jsonObject.getJSONArray("commonPrices");
            if (commonPricesArray != null) {
                speakerPrices = new ArrayList<>();
                for (Object object : commonPricesArray) {
                    JSONObject object1 = (JSONObject) object;
                    SpeakerPrice speakerPrice = new SpeakerPrice(object1);
                    speakerPrices.add(speakerPrice);
                }
            }
        }

    }

    /**
     * Another CommonSpeaker is equal when common_id matches and speaker_name.equals accepts its
     * name, so this instance's speaker_name must be set before comparing. Any other argument type
     * falls back to Object identity through super.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CommonSpeaker) {
            CommonSpeaker BoughtCommonSpeaker = (CommonSpeaker) obj;
            if (common_id == BoughtCommonSpeaker.common_id && speaker_name.equals(BoughtCommonSpeaker.speaker_name)) {
                return true;
            }
            return false;
        }
        return super.equals(obj);
    }

    /**
     * Returns the size of Prices, or 0 when Prices is null.
     */
    public int getPriceListCount() {
        if (Prices != null) {
            return Prices.size();
        }
        return 0;
    }

    @Override
    public String toString() {
        return "CommonSpeaker{" +
                "speaker_lang='" + speaker_lang + '\'' +
                ", vcn='" + vcn + '\'' +
                ", common_id=" + common_id +
                ", type=" + type +
                ", tags='" + tags + '\'' +
                ", vip_type=" + vip_type +
                ", speaker_gender='" + speaker_gender + '\'' +
                ", speaker_language='" + speaker_language + '\'' +
                ", price_desc='" + price_desc + '\'' +
                ", speaker_name='" + speaker_name + '\'' +
                ", img_url='" + img_url + '\'' +
                ", speaker_style='" + speaker_style + '\'' +
                ", speaker_specialty='" + speaker_specialty + '\'' +
                ", speaker_desc='" + speaker_desc + '\'' +
                ", labels=" + labels +
                ", category_id='" + category_id + '\'' +
                ", speakerPrices=" + speakerPrices +
                ", isChecked=" + isChecked +
                ", hasRequest=" + hasRequest +
                ", Prices=" + Prices +
                ", end_at=" + end_at +
                ", packages=" + packages +
                ", styleNum=" + styleNum +
                ", isTrain=" + isTrain +
                '}';
    }

    /**
     * 虚拟人是否免费试用
     */
    public boolean virSpeakerFree() {
        // Returns true at the first price whose real_amount is zero or negative. A null or empty
        // list gives false.
        if (Prices != null && Prices.size() > 0) {
            for (CommonPrice commonPrice : Prices) {
                if (commonPrice.real_amount <= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the camelCase layout, which PackageDetailInfo uses for each entry of its
     * commonSpeakers array. The key mapping differs from the other constructor in more than case:
     * tag fills tags and label fills labels, while vcn, type and commonPrices keep the same
     * spelling. Absent keys leave defaults, as before.
     */
    public CommonSpeaker(JSONObject jsonObject, boolean isNew) {
        if (jsonObject.containsKey("speakerLang")) {
            speaker_lang = jsonObject.getString("speakerLang");
        }
        if (jsonObject.containsKey("categoryId")) {
            category_id = jsonObject.getString("categoryId");
        }
        if (jsonObject.containsKey("speakerName")) {
            speaker_name = jsonObject.getString("speakerName");
        }
        if (jsonObject.containsKey("vcn")) {
            vcn = jsonObject.getString("vcn");
        }
        if (jsonObject.containsKey("speakerGender")) {
            speaker_gender = jsonObject.getString("speakerGender");
        }
        if (jsonObject.containsKey("imgUrl")) {
            img_url = jsonObject.getString("imgUrl");
        }
        if (jsonObject.containsKey("tag")) {
            tags = jsonObject.getString("tag");
        }
        if (jsonObject.containsKey("vipType")) {
            vip_type = NumberUtils.parseInt(jsonObject.getString("vipType"));
        }
        if (jsonObject.containsKey("speakerLanguage")) {
            speaker_language = jsonObject.getString("speakerLanguage");
        }
        if (jsonObject.containsKey("speakerStyle")) {
            speaker_style = jsonObject.getString("speakerStyle");
        }
        if (jsonObject.containsKey("speakerSpecialty")) {
            speaker_specialty = jsonObject.getString("speakerSpecialty");
        }
        if (jsonObject.containsKey("speakerDesc")) {
            speaker_desc = jsonObject.getString("speakerDesc");
        }
        if (jsonObject.containsKey("priceDesc")) {
            price_desc = jsonObject.getString("priceDesc");
        }
        if (jsonObject.containsKey("commonId")) {
            common_id = NumberUtils.parseInt(jsonObject.getString("commonId"));
        }
        if (jsonObject.containsKey("type")) {
            type = NumberUtils.parseInt(jsonObject.getString("type"));
        }
        // The null and element-type rules are the same as for labels in the snake_case
        // constructor: a null array leaves the field null, and a non-object element throws.
        if (jsonObject.containsKey("label")) {
            JSONArray labelsArray = jsonObject.getJSONArray("label");
            if (labelsArray != null) {
                labels = new ArrayList<>();
                for (Object object : labelsArray) {
                    JSONObject object1 = (JSONObject) object;
                    Label label = new Label(object1);
                    labels.add(label);
                }
            }
        }
        if (jsonObject.containsKey("commonPrices")) {
            JSONArray commonPricesArray = jsonObject.getJSONArray("commonPrices");
            if (commonPricesArray != null) {
                speakerPrices = new ArrayList<>();
                for (Object object : commonPricesArray) {
                    JSONObject object1 = (JSONObject) object;
                    SpeakerPrice speakerPrice = new SpeakerPrice(object1);
                    speakerPrices.add(speakerPrice);
                }
            }
        }
        // Each package element becomes a CommonSpeakerPackage. The list exists only when the array
        // is non-null.
        if (jsonObject.containsKey("packages")) {
            JSONArray commonPricesArray = jsonObject.getJSONArray("packages");
            if (commonPricesArray != null) {
                packages = new ArrayList<>();
                for (Object object : commonPricesArray) {
                    JSONObject object1 = (JSONObject) object;
                    CommonSpeakerPackage packageInfo = new CommonSpeakerPackage(object1);
                    packages.add(packageInfo);
                }
            }
        }
        if(jsonObject.containsKey("styleNum")){
            // Unlike the other integers, this one is read with getInteger and auto-unboxed into an
            // int. A present key holding JSON null therefore throws NullPointerException.
            styleNum = jsonObject.getInteger("styleNum");
        }
        if(jsonObject.containsKey("isTrain")){
            // Should hold 1 or 0 per its field comment, but any integer NumberUtils.parseInt
            // yields is stored unchecked.
            isTrain = NumberUtils.parseInt(jsonObject.getString("isTrain"));
        }
    }
}
