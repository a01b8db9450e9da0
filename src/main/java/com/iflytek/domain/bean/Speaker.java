/*
 * Describes one voice speaker, either virtual or real, together with its price tiers and offline
 * availability. Two JSON constructors fill it: the single-argument one reads snake_case keys, and
 * the two-argument one reads camelCase keys and picks the works-list key by its isDetail flag. In
 * both, an absent key leaves the field's default in place. The price helpers read realPrices or
 * realAnchorPrices, but the constructors fill only realAnchorPrices, which they parse from
 * ext_field. Equality and hashing use only speaker_no and speaker_name, so instances act as set or
 * map keys by that pair.
 */
package com.iflytek.domain.bean;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.R;

import java.io.Serializable;
import java.util.ArrayList;

public class Speaker implements Serializable {
    // The serial form that CacheForEverHelper and DraftCache stored before hashCode was added.
    private static final long serialVersionUID = 7026793457402340953L;
    public static final String KEY="speaker";
    /**
     * Values of speaker_type. getPriceListCount treats 1 as virtual and every other value as real,
     * including the 0 left by an absent key.
     */
    public static final int SPEAKERTYPE_VIRTUAL =1;
    public static final int SPEAKERTYPE_REAL =2;
    /**
     * Values of using_mode; isOfflineSpeaker compares using_mode against USINGMODE_OFFLINE.
     */
    public static final int USINGMODE_ONLINE=0;
    public static final int USINGMODE_OFFLINE=1;
    public String speaker_no;           //发音人编号
    public String category_id;          //品类id
    public String speaker_name;         //发音人名称
    public int speaker_type;            //发音人类型 1虚拟人 2真人
    public String speaker_gender;       //发音人性别 male:男 female:女 unknown:未知
    public String img_url;              //发音人头像链接
    public String audio_url;            //发音人试听链接
    public String mv_url;               //mv链接
    public String tags;                 //标签
    public String speaker_language;     //发音人语言
    public String speaker_style;        //发音人风格
    public String speaker_specialty;    //发音人特长
    public String default_rate;         //默认语速
    /**
     * This initializer, like those of speaker_code, vcn and default_pitch, runs before either
     * constructor body. The default survives when the JSON lacks the key, but it is overwritten,
     * possibly with null, when the key is present.
     */
    public String default_volume="20";  //默认音量
    public String speaker_desc;         //发音人描述
    public String price_desc;           //发音人价格描述
    public String used_times;           //发音人被试听与使用总次数
    /**
     * Numeric copy of used_times, which both constructors set together with it; for example,
     * "1200" gives 1200.
     */
    public int used_times_int;
    public String pop_level;            //热度级别(hot,hot  1.5,hot  1,hot  0.5)
    public ArrayList<Label> labels;            //标签列表
    public ArrayList<Works> worksList;        //作品列表 根据接口的不同分别返回worksList和workList
    /**
     * Raw text of the ext_field value. The constructors also try to parse the same value as an
     * array of SpeakerPrice into realAnchorPrices.
     */
    public String ext_field;            //透传数据json
    public String shop_mobile_url;      //淘宝手机链接
    public String shop_pc_url;          //淘宝PC链接
    public String shop_product_id;      //淘宝ID
    public String speaker_code="xiaoyan";
    public String audio_text;
    public String vcn="xiaoyan";
    public int speaker_locked;//0=>未锁定；1=>已锁定；2=>锁定期内使用(服务端为使用下变为0)
    public int is_private;//1允许 2不允许
    public int audio_quality;//音质 1低音质  2高音质
    public int using_mode;//0在线 1离线
    public boolean watermark;//true 显示水印false 隐藏水印
    public int is_vip;//是否会员
    public int default_pitch=50;                   //默认音调
    public int emot_type;//情感类型 0为普通，1为锁定，2为关闭
    public int emot_val;//0-100 //情感数值
    public String emot_desc;
    /**
     * Neither JSON constructor fills this list, so it stays null unless it is assigned directly;
     * while it is null, realPriceSize reports 0.
     */
    public ArrayList<SpeakerPrice> realPrices;//虚拟人价格列表
    public ArrayList<SpeakerPrice>  realAnchorPrices;//真人价格列表
    public String calc_real_amount;//最终显示价格+水印
    public String calc_source_amount;//最终价格

    /**
     * Counts realPrices when speaker_type is 1 (virtual) and realAnchorPrices otherwise, with a
     * null list counting as 0. For a virtual speaker built from JSON the result is therefore 0,
     * because only realAnchorPrices is parsed.
     */
    public int getPriceListCount()
    {
       return    speaker_type==1?realPriceSize():realAnchorPriceSize();
    }
    /**
     * Passes the stored amount string to PayOrder.getYuan for display; the field itself keeps the
     * raw string.
     */
    public String getCalc_real_amount() {
        return PayOrder.getYuan(calc_real_amount);
    }

    public String getCalc_source_amount() {
        return PayOrder.getYuan(calc_source_amount);
    }

    public String number_desc_info;//文本量说明
    public boolean hasRequest=false;//是否请求过
    public boolean isChecked;
    //语音交互相关参数
    public int supportEmotVol;
    /**
     * True only when speaker_no is "65080" and speaker_code is "chengcheng". The annotation keeps
     * fastjson from writing this method out as a property when the bean is serialized.
     */
    public @JSONField(serialize = false)
    boolean isChengCheng(){return  StringUtils2.isSameText(speaker_no,"65080")&& StringUtils2.isSameText(speaker_code,"chengcheng");}

    /**
     * Reads the names in the tts_speakers string-array resource; pass the result to isOfflineValid
     * to check this speaker against them.
     */
    public static String[] getOffLineSpeakers(Context context){
        return context.getResources().getStringArray(R.array.tts_speakers);
    }
    /**
     * Scans the list with an exact, case-sensitive equals on speaker_code. It returns false for a
     * null or empty list, or for a code that StringUtils2.isBlank reports blank. It does not look
     * at using_mode, which only isOfflineSpeaker checks.
     */
    public boolean isOfflineValid(String[] offSpeakers){

        if(offSpeakers!=null && offSpeakers.length>0 && !StringUtils2.isBlank(speaker_code)){
            for (String offSpeaker : offSpeakers) {
                if (speaker_code.equals(offSpeaker)) {
                    return true;
                }
            }
        }
        return false;
    }
    public boolean isOfflineSpeaker(){
        return using_mode==USINGMODE_OFFLINE;
    }



    /**
     * Lists most fields for logging but leaves out tags, default_pitch and audio_rate.
     */
    @Override
    public  String toString()
    {
        return "Speaker{" +
                "speaker_no='" + speaker_no + '\'' +
                ", category_id='" + category_id + '\'' +
                ", speaker_name='" + speaker_name + '\'' +
                ", speaker_type=" + speaker_type +
                ", speaker_gender='" + speaker_gender + '\'' +
                ", img_url='" + img_url + '\'' +
                ", audio_url='" + audio_url + '\'' +
                ", mv_url='" + mv_url + '\'' +
                ", speaker_language='" + speaker_language + '\'' +
                ", speaker_style='" + speaker_style + '\'' +
                ", speaker_specialty='" + speaker_specialty + '\'' +
                ", default_rate='" + default_rate + '\'' +
                ", default_volume='" + default_volume + '\'' +
                ", speaker_desc='" + speaker_desc + '\'' +
                ", price_desc='" + price_desc + '\'' +
                ", used_times='" + used_times + '\'' +
                ", used_times_int=" + used_times_int +
                ", pop_level='" + pop_level + '\'' +
                ", labels='" + labels +
                ", worksList='" + worksList +
                ", ext_field='" + ext_field + '\'' +
                ", shop_mobile_url='" + shop_mobile_url + '\'' +
                ", shop_pc_url='" + shop_pc_url + '\'' +
                ", shop_product_id='" + shop_product_id + '\'' +
                ", speaker_code='" + speaker_code + '\'' +
                ", audio_text='" + audio_text + '\'' +
                ", speaker_locked='" + speaker_locked +
                ", is_private=" + is_private +
                ", audio_quality=" + audio_quality +
                ", using_mode=" + using_mode +
                ", watermark=" + watermark +
                ", is_vip=" + is_vip +
                ", realPrices=" + realPrices+
                ", realAnchorPrices=" + realAnchorPrices +
                ", calc_real_amount='" + calc_real_amount + '\'' +
                ", calc_source_amount='" + calc_source_amount + '\'' +
                ", number_desc_info='" + number_desc_info + '\'' +
                ", hasRequest=" + hasRequest +
                ", emot_type=" + emot_type +
                ", emot_val=" + emot_val +
                ", emot_desc=" + emot_desc +
                ", isChecked=" + isChecked +
                ", supportEmotVol=" + supportEmotVol +
                ", vcn=" + vcn +
                '}';
    }

    public Speaker(){}
    /**
     * Maps the snake_case server keys. Each field is assigned only inside its own containsKey
     * check, so one missing key never affects another field.
     */
    public Speaker(JSONObject jSpeaker) {
        if(jSpeaker.containsKey("speaker_no"))
        {
            speaker_no= jSpeaker.getString("speaker_no");
        }
        if(jSpeaker.containsKey("category_id"))
        {
            category_id= jSpeaker.getString("category_id");
        }
        if(jSpeaker.containsKey("speaker_name"))
        {
            speaker_name= jSpeaker.getString("speaker_name");
        }
        if(jSpeaker.containsKey("speaker_type"))
        {
            speaker_type= NumberUtils.toInt(jSpeaker.getString("speaker_type"));
        }
        if(jSpeaker.containsKey("speaker_gender"))
        {
            speaker_gender= jSpeaker.getString("speaker_gender");
        }
        if(jSpeaker.containsKey("img_url"))
        {
            img_url= jSpeaker.getString("img_url");
        }
        if(jSpeaker.containsKey("audio_url"))
        {
            audio_url= jSpeaker.getString("audio_url");
        }
        if(jSpeaker.containsKey("mv_url"))
        {
            mv_url= jSpeaker.getString("mv_url");
        }
        if(jSpeaker.containsKey("tags"))
        {
            tags= jSpeaker.getString("tags");
        }
        if(jSpeaker.containsKey("speaker_language"))
        {
            speaker_language= jSpeaker.getString("speaker_language");
        }
        if(jSpeaker.containsKey("speaker_style"))
        {
            speaker_style= jSpeaker.getString("speaker_style");
        }
        if(jSpeaker.containsKey("speaker_specialty"))
        {
            speaker_specialty= jSpeaker.getString("speaker_specialty");
        }
        if(jSpeaker.containsKey("default_rate"))
        {
            default_rate= jSpeaker.getString("default_rate");
        }
        if(jSpeaker.containsKey("audio_text"))
        {
            audio_text= jSpeaker.getString("audio_text");
        }
        if(jSpeaker.containsKey("default_volume"))
        {
            default_volume= jSpeaker.getString("default_volume");
        }
        if(jSpeaker.containsKey("speaker_desc"))
        {
            speaker_desc= jSpeaker.getString("speaker_desc");
        }
        if(jSpeaker.containsKey("price_desc"))
        {
            price_desc= jSpeaker.getString("price_desc");
        }
        if(jSpeaker.containsKey("used_times"))
        {
            used_times= jSpeaker.getString("used_times");
            used_times_int= NumberUtils.toInt(used_times);
        }
        if(jSpeaker.containsKey("pop_level"))
        {
            pop_level= jSpeaker.getString("pop_level");
        }
        if(jSpeaker.containsKey("ext_field"))
        {
            // ext_field is kept as text first, so a failed array parse below leaves the text in
            // place.
            ext_field=jSpeaker.getString("ext_field");
            // getJSONArray throws when the value is not an array, and the cast in the loop throws
            // on a non-object element. The empty catch then leaves realAnchorPrices null, or
            // holding the entries added before the failure.
            try {
                JSONArray jExtField=jSpeaker.getJSONArray("ext_field");
                if(jExtField!=null) {
                    realAnchorPrices=new ArrayList<>();
                    for (JSONObject jRealAnchorPrice : (Iterable<JSONObject>) (Iterable) jExtField) {
                        SpeakerPrice realAnchorPrice=new SpeakerPrice(jRealAnchorPrice);
                        realAnchorPrices.add(realAnchorPrice);
                    }

                }
            }catch (Exception e){}
        }
        if(jSpeaker.containsKey("shop_mobile_url"))
        {
            shop_mobile_url= jSpeaker.getString("shop_mobile_url");
        }
        if(jSpeaker.containsKey("shop_pc_url"))
        {
            shop_pc_url= jSpeaker.getString("shop_pc_url");
        }
        if(jSpeaker.containsKey("shop_product_id"))
        {
            shop_product_id= jSpeaker.getString("shop_product_id");
        }
        if(jSpeaker.containsKey("speaker_code"))
        {
            speaker_code= jSpeaker.getString("speaker_code");
        }
        if(jSpeaker.containsKey("vcn"))
        {
            vcn= jSpeaker.getString("vcn");
        }

        if(jSpeaker.containsKey("speaker_locked"))
        {
            speaker_locked = NumberUtils.toInt(jSpeaker.getString("speaker_locked"));
        }
        if(jSpeaker.containsKey("using_mode"))
        {
            using_mode=NumberUtils.toInt(jSpeaker.getString("using_mode"));
        }
        if(jSpeaker.containsKey("labels"))
        {
            JSONArray jLabels=jSpeaker.getJSONArray("labels");
            if(jLabels!=null) {
               labels=new ArrayList<>();
                // Unlike ext_field, this loop has no catch, so a non-object element makes the cast
                // throw a ClassCastException out of the constructor.
                for (JSONObject jLabel : (Iterable<JSONObject>) (Iterable) jLabels) {
                    Label label=new Label(jLabel);
                    labels.add(label);
                }

            }
        }
        if(jSpeaker.containsKey("worksList"))
        {
            JSONArray jWorkList=jSpeaker.getJSONArray("worksList");
            if(jWorkList!=null) {
                worksList=new ArrayList<>();
                for (JSONObject jWorks : (Iterable<JSONObject>) (Iterable) jWorkList) {
                    Works works=new Works(jWorks);
                    worksList.add(works);
                }

            }
        }
        if(jSpeaker.containsKey("watermark"))
        {
            // Only a value that NumberUtils.toInt turns into 1 sets true; every other value gives
            // false.
            watermark = NumberUtils.toInt(jSpeaker.getString("watermark"))==1? true:false;
        }
        if(jSpeaker.containsKey("is_vip"))
        {
            // getIntValue converts the value itself, so this key may arrive as a number or a
            // numeric string, and a JSON null yields 0.
            is_vip = jSpeaker.getIntValue("is_vip");
        }
        if(jSpeaker.containsKey("default_pitch"))
        {
            // A key that is present but null sets default_pitch to 0, replacing the default of 50.
            default_pitch= jSpeaker.getIntValue("default_pitch");
        }
        if(jSpeaker.containsKey("emot_val"))
        {
            emot_val= jSpeaker.getIntValue("emot_val");
        }
        if(jSpeaker.containsKey("emot_type"))
        {
            emot_type= jSpeaker.getIntValue("emot_type");
        }
        if(jSpeaker.containsKey("emot_desc"))
        {
            emot_desc= jSpeaker.getString("emot_desc");
        }

        if(jSpeaker.containsKey("audio_quality"))
        {
            audio_quality= jSpeaker.getIntValue("audio_quality");
        }
        if(jSpeaker.containsKey("is_private"))
        {
            is_private= jSpeaker.getIntValue("is_private");
        }
        if(jSpeaker.containsKey("audio_rate"))
        {
            audio_rate= NumberUtils.toInt(jSpeaker.getString("audio_rate"));
        }


    }
    public int audio_rate;//音频采样率 1:8K 2:16K
    /**
     * Same mapping for camelCase keys, with a few names changed (tag, label, workList), plus
     * supportEmotVol, which only this constructor reads. isDetail true reads workList and builds
     * each Works with its two-argument constructor. isDetail false reads worksList with the
     * one-argument constructor, so in each case the other key is ignored.
     */
    public Speaker(JSONObject jSpeaker,boolean isDetail) {

        if(jSpeaker.containsKey("speakerNo"))
        {
            speaker_no= jSpeaker.getString("speakerNo");
        }
        if(jSpeaker.containsKey("categoryId"))
        {
            category_id= jSpeaker.getString("categoryId");
        }
        if(jSpeaker.containsKey("speakerName"))
        {
            speaker_name= jSpeaker.getString("speakerName");
        }
        if(jSpeaker.containsKey("speakerType"))
        {
            speaker_type= NumberUtils.toInt(jSpeaker.getString("speakerType"));
        }
        if(jSpeaker.containsKey("speakerGender"))
        {
            speaker_gender= jSpeaker.getString("speakerGender");
        }
        if(jSpeaker.containsKey("imgUrl"))
        {
            img_url= jSpeaker.getString("imgUrl");
        }
        if(jSpeaker.containsKey("audioUrl"))
        {
            audio_url= jSpeaker.getString("audioUrl");
        }
        if(jSpeaker.containsKey("mvUrl"))
        {
            mv_url= jSpeaker.getString("mvUrl");
        }
        if(jSpeaker.containsKey("tag"))
        {
            tags= jSpeaker.getString("tag");
        }
        if(jSpeaker.containsKey("speakerLanguage"))
        {
            speaker_language= jSpeaker.getString("speakerLanguage");
        }
        if(jSpeaker.containsKey("speakerStyle"))
        {
            speaker_style= jSpeaker.getString("speakerStyle");
        }
        if(jSpeaker.containsKey("speakerSpecialty"))
        {
            speaker_specialty= jSpeaker.getString("speakerSpecialty");
        }
        if(jSpeaker.containsKey("defaultRate"))
        {
            default_rate= jSpeaker.getString("defaultRate");
        }
        if(jSpeaker.containsKey("audioText"))
        {
            audio_text= jSpeaker.getString("audioText");
        }
        if(jSpeaker.containsKey("defaultVolume"))
        {
            default_volume= jSpeaker.getString("defaultVolume");
        }
        if(jSpeaker.containsKey("speakerDesc"))
        {
            speaker_desc= jSpeaker.getString("speakerDesc");
        }
        if(jSpeaker.containsKey("priceDesc"))
        {
            price_desc= jSpeaker.getString("priceDesc");
        }
        if(jSpeaker.containsKey("usedTimes"))
        {
            used_times= jSpeaker.getString("usedTimes");
            used_times_int= NumberUtils.toInt(used_times);
        }
        if(jSpeaker.containsKey("popLevel"))
        {
            pop_level= jSpeaker.getString("popLevel");
        }
        // Handles a failed array parse the same way as the snake_case constructor does for
        // ext_field.
        if(jSpeaker.containsKey("extField"))
        {
            ext_field=jSpeaker.getString("extField");
            try {
                JSONArray jExtField=jSpeaker.getJSONArray("extField");
                if(jExtField!=null) {
                    realAnchorPrices=new ArrayList<>();
                    for (JSONObject jRealAnchorPrice : (Iterable<JSONObject>) (Iterable) jExtField) {
                        SpeakerPrice realAnchorPrice=new SpeakerPrice(jRealAnchorPrice);
                        realAnchorPrices.add(realAnchorPrice);
                    }

                }
            }catch (Exception e){}


        }
        if(jSpeaker.containsKey("shopMobileUrl"))
        {
            shop_mobile_url= jSpeaker.getString("shopMobileUrl");
        }
        if(jSpeaker.containsKey("shopPcUrl"))
        {
            shop_pc_url= jSpeaker.getString("shopPcUrl");
        }
        if(jSpeaker.containsKey("shopProductId"))
        {
            shop_product_id= jSpeaker.getString("shopProductId");
        }
        if(jSpeaker.containsKey("speakerCode"))
        {
            speaker_code= jSpeaker.getString("speakerCode");
        }
        if(jSpeaker.containsKey("vcn"))
        {
            vcn= jSpeaker.getString("vcn");
        }
        if(jSpeaker.containsKey("speakerLocked"))
        {
            speaker_locked = NumberUtils.toInt(jSpeaker.getString("speakerLocked"));
        }
        if(jSpeaker.containsKey("supportEmotVol")) {
            supportEmotVol = NumberUtils.toInt(jSpeaker.getString("supportEmotVol"));
        }
        if(jSpeaker.containsKey("usingMode"))
        {
            using_mode=NumberUtils.toInt(jSpeaker.getString("usingMode"));
        }
        if(jSpeaker.containsKey("label"))
        {
            JSONArray jLabels=jSpeaker.getJSONArray("label");
            if(jLabels!=null) {
                labels=new ArrayList<>();
                for (JSONObject jLabel : (Iterable<JSONObject>) (Iterable) jLabels) {
                    Label label=new Label(jLabel);
                    labels.add(label);
                }

            }
        }
        if(isDetail) {
            if (jSpeaker.containsKey("workList")) {
                JSONArray jWorkList = jSpeaker.getJSONArray("workList");
                if (jWorkList != null) {
                    worksList = new ArrayList<>();
                    for (JSONObject jWorks : (Iterable<JSONObject>) (Iterable) jWorkList) {
                        Works works = new Works(jWorks,true);
                        worksList.add(works);
                    }

                }
            }
        }else {

            if (jSpeaker.containsKey("worksList")) {
                JSONArray jWorkList = jSpeaker.getJSONArray("worksList");
                if (jWorkList != null) {
                    worksList = new ArrayList<>();
                    for (JSONObject jWorks : (Iterable<JSONObject>) (Iterable) jWorkList) {
                        Works works = new Works(jWorks);
                        worksList.add(works);
                    }

                }
            }
        }
        if(jSpeaker.containsKey("watermark"))
        {
            watermark = NumberUtils.toInt(jSpeaker.getString("watermark"))==1? true:false;
        }
        if(jSpeaker.containsKey("isVip"))
        {
            is_vip = jSpeaker.getIntValue("isVip");
        }
        if(jSpeaker.containsKey("defaultPitch"))
        {
            default_pitch= jSpeaker.getIntValue("defaultPitch");
        }
        if(jSpeaker.containsKey("emotVal"))
        {
            emot_val= jSpeaker.getIntValue("emotVal");
        }
        if(jSpeaker.containsKey("emotType"))
        {
            emot_type= jSpeaker.getIntValue("emotType");
        }
        if(jSpeaker.containsKey("emotDesc"))
        {
            emot_desc= jSpeaker.getString("emotDesc");
        }

        if(jSpeaker.containsKey("audioQuality"))
        {
            audio_quality= jSpeaker.getIntValue("audioQuality");
        }
        if(jSpeaker.containsKey("isPrivate"))
        {
            is_private= jSpeaker.getIntValue("isPrivate");
        }
        if(jSpeaker.containsKey("audioRate"))
        {
            audio_rate= NumberUtils.toInt(jSpeaker.getString("audioRate"));
        }
    }

    /**
     * A null argument reaches Object.equals and gives false. A non-Speaker falls back to identity,
     * which is also false.
     */
    @Override
    public boolean equals(Object o) {
        if(o==null)
        {
            return  super.equals(o) ;
        }
        if(o instanceof Speaker)
        {
            Speaker speaker=(Speaker)o;
           // Only speaker_no and speaker_name decide equality; prices, mode and all other fields
           // are ignored. Either object's speaker_no and speaker_name may be null.
           if( sameField(speaker_no,speaker.speaker_no)&&sameField(speaker_name,speaker.speaker_name))
           {
               return true;
           }
           return false;
        }
        return super.equals(o) ;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, using 0 for null, so equal speakers
        // hash alike; for example, two null fields give 31*0+0 = 0.
        int result = speaker_no != null ? speaker_no.hashCode() : 0;
        return 31 * result + (speaker_name != null ? speaker_name.hashCode() : 0);
    }

    /**
     * Two nulls match, while a null and a non-null value do not.
     */
    private static boolean sameField(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    //语音速写-是否含有免费发音人
    public boolean virSpeakerFree(){
        // With no realPrices entries there is no free tier, so the result is false.
        if(realPriceSize()<=0){
            return false;
        }
        // Any tier whose real_amount is 0 or less counts as free. For example, tiers priced 0 and
        // 500 give true, while tiers priced 300 and 500 give false.
        for(SpeakerPrice price:realPrices){
            if(price.real_amount<=0){
                return true;
            }
        }
        return false;
    }
    /**
     * Null-safe size helpers, used by getPriceListCount and virSpeakerFree.
     */
    public int realPriceSize(){
        if(realPrices!=null){
            return realPrices.size();
        }
        return 0;
    }
    public int realAnchorPriceSize(){
        if(realAnchorPrices!=null){
            return realAnchorPrices.size();
        }
        return 0;
    }
}
