/*
 * Holds one price tier for a speaker: the text-length range it covers (min_num to max_num), the
 * sale and crossed-out amounts in cents according to the field comments, the scene-specific
 * amounts, the plan number and the validity times. Speaker builds a list of these from ext_field.
 * The JSON constructor copies each key that is present and converts numeric values from their
 * string form with NumberUtils. The class has no explicit serialVersionUID, so changing its
 * members changes the computed one and makes serialized Speaker objects that hold price entries
 * unreadable.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

import java.io.Serializable;

public class SpeakerPrice implements  Serializable{
    public String id;//全局唯一编号
    public String sort;//文本区间
    public String speaker_id;
    public int min_num; //	文本区间小数位
    public int max_num; //	文本区间大数位
    public int real_amount; //		实际售卖价格(单位:分)
    public int source_amount; //		对应展示的刷线价格(单位:分),用于满减
    public int scene_real_amount;//场景下的实际售卖价格(单位:分)
    public int scene_source_amount;//场景下对应展示的刷线价格(元),用于满减
    public int plan_no; //		方案编码
    public String desc_info; //		描述信息
    public long start_at; //		修改时间-历史控制
    public long end_at;  //		失效时间-历史控制

    /**
     * Display formatting goes through PayOrder.getYuan. real_amount itself stays an int in cents,
     * which Speaker.virSpeakerFree compares against 0.
     */
    public String getReal_amount() {
        return PayOrder.getYuan(real_amount);
    }

    public String getSource_amount() {
        return PayOrder.getYuan(source_amount);
    }

    public SpeakerPrice(JSONObject jPrice)
    {
        if(jPrice.containsKey("id"))
        {
            id= jPrice.getString("id");
        }

        if(jPrice.containsKey("speaker_id"))
        {
            speaker_id= jPrice.getString("speaker_id");
        }
        if(jPrice.containsKey("source_amount"))
        {
            source_amount= NumberUtils.toInt(jPrice.getString("source_amount"));
        }


        if(jPrice.containsKey("real_amount"))
        {
            real_amount= NumberUtils.toInt(jPrice.getString("real_amount"));
        }

        if(jPrice.containsKey("min_num"))
        {
            min_num= NumberUtils.toInt(jPrice.getString("min_num"));
        }

        if(jPrice.containsKey("max_num"))
        {
            max_num= NumberUtils.toInt(jPrice.getString("max_num"));
        }

        if(jPrice.containsKey("start_at"))
        {
            start_at= NumberUtils.toLong(jPrice.getString("start_at"));
        }

        if(jPrice.containsKey("end_at"))
        {
            end_at= NumberUtils.toLong(jPrice.getString("end_at"));
        }

        if(jPrice.containsKey("sort"))
        {
            sort= jPrice.getString("sort");
        }

        if(jPrice.containsKey("desc_info"))
        {
            desc_info= jPrice.getString("desc_info");
        }
        if(jPrice.containsKey("plan_no"))
        {
            plan_no= NumberUtils.toInt(jPrice.getString("plan_no"));
        }
        if(jPrice.containsKey("scene_real_amount"))
        {
            scene_real_amount= NumberUtils.toInt(jPrice.getString("scene_real_amount"));
        }
        if(jPrice.containsKey("scene_source_amount"))
        {
            scene_source_amount= NumberUtils.toInt(jPrice.getString("scene_source_amount"));
        }

    }

}
