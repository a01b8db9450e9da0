/*
 * A user account record built from a JSON object, carrying identity, contact, session and referral
 * fields plus counters. The JSON constructor stores string fields as given and converts u_type,
 * is_new and bind_phone into numbers or a flag. The counters coins, presentCoins,
 * vip_speaker_count and recommend_tip are never read from JSON and keep their defaults. clone
 * gives a field-by-field copy.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.common.util.NumberUtils;

import java.io.Serializable;

/**
 * <p>
 * 用户数据。
 * </p>
 *
 */
public class UserInfo implements Serializable, Cloneable {
    /**
     * id	用户id
     * poster	海报地址
     * nickname	昵称
     * email	邮箱地址
     * phone	手机号
     * pass_word	密码
     * signature	个性签名
     * birthday	出生日期
     * address	住址
     * city	城市
     * credit	个人信用
     * last_login_time	最后登录时间
     * session	会话口令
     * token	用户授权码
     * recommend_code	推荐码
     * recommender_id	推荐人ID
     * recommender_phone	推荐人电话
     * u_type            int
     * 【1：普通用户,2:开放平台用户,3:既是普通用户又是开放平台用户】
     * is_new            int
     * 是否是新用户，0/1
     */
    public String id;
    public String poster;
    public String nickname;
    public String email;
    public String phone;
    public String pass_word;
    public String signature;
    public String birthday;
    public String address;
    public String city;
    public String credit;
    public String last_login_time;
    public String session;
    public String token;
    public String recommend_code;
    public String recommender_id;
    public String recommender_phone;

    public String recommend_qrcode_url;//推荐人二维码

    // 1 普通用户,2 开放平台用户
    public int u_type;

    public boolean isNew;//是否是新用户
    /**
     * -1 marks a missing value, so 0 is a real count of zero.
     */
    public int coins = -1;//元气币数量 默认-1表示没有

    /**
     * fastjson leaves this field out when it serializes the object.
     */
    @JSONField(serialize = false)
    public int presentCoins;//本地赠送元气币数量 默认0表示每有

    // 0 未绑定， 1 绑定
    public int bind_phone;//是否绑定手机号,1为绑定 0为未绑定

    public int vip_speaker_count;//已购买的发音人数量 默认为0

    public int recommend_tip;//推荐小贴士

    public String sessid;

    public UserInfo() {
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "id='" + id + '\'' +
                ", poster='" + poster + '\'' +
                ", nickname='" + nickname + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", pass_word='" + pass_word + '\'' +
                ", signature='" + signature + '\'' +
                ", birthday='" + birthday + '\'' +
                ", address='" + address + '\'' +
                ", city='" + city + '\'' +
                ", credit='" + credit + '\'' +
                ", last_login_time='" + last_login_time + '\'' +
                ", token='" + token + '\'' +
                ", recommend_code='" + recommend_code + '\'' +
                ", recommend_qrcode_url='" + recommend_qrcode_url + '\'' +
                ", recommender_id='" + recommender_id + '\'' +
                ", recommender_phone='" + recommender_phone + '\'' +
                ", u_type=" + u_type +
                ", isNew=" + isNew +
                ", coins=" + coins +
                ", presentCoins=" + presentCoins +
                ", bind_phone=" + bind_phone +
                ", vip_speaker_count=" + vip_speaker_count +
                ", recommend_tip=" + recommend_tip +
                ", sessid='" + sessid + '\'' +
                ", session='" + session + '\'' +
                '}';
    }

    /**
     * Object.clone makes a shallow field copy. Every field is a String or a primitive and String
     * is immutable, so changes to the copy do not reach the original. The catch cannot be entered
     * here because the class implements Cloneable.
     */
    @Override
    public UserInfo clone() {
        UserInfo userInfo = null;
        try {
            userInfo = (UserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * Only keys present in jobj are read; absent keys leave fields null or at their initializers,
     * such as coins at -1.
     */
    public UserInfo(JSONObject jobj) {
        if (jobj.containsKey("session")) {
            this.session = jobj.getString("session");
        }
        if (jobj.containsKey("sessid")) {
            this.sessid = jobj.getString("sessid");
        }
        if (jobj.containsKey("id")) {
            this.id = jobj.getString("id");
        }
        if (jobj.containsKey("poster")) {
            this.poster = jobj.getString("poster");
        }
        if (jobj.containsKey("nickname")) {
            this.nickname = jobj.getString("nickname");
        }
        if (jobj.containsKey("email")) {
            this.email = jobj.getString("email");
        }
        if (jobj.containsKey("phone")) {
            this.phone = jobj.getString("phone");
        }
        if (jobj.containsKey("pass_word")) {
            this.pass_word = jobj.getString("pass_word");
        }
        if (jobj.containsKey("signature")) {
            this.signature = jobj.getString("signature");
        }
        if (jobj.containsKey("birthday")) {
            this.birthday = jobj.getString("birthday");
        }
        if (jobj.containsKey("address")) {
            this.address = jobj.getString("address");
        }
        if (jobj.containsKey("city")) {
            this.city = jobj.getString("city");
        }
        if (jobj.containsKey("credit")) {
            this.credit = jobj.getString("credit");
        }

        if (jobj.containsKey("last_login_time")) {
            this.last_login_time = jobj.getString("last_login_time");
        }
        if (jobj.containsKey("token")) {
            this.token = jobj.getString("token");
        }
        if (jobj.containsKey("recommend_code")) {
            this.recommend_code = jobj.getString("recommend_code");
        }
        if (jobj.containsKey("recommend_qrcode_url")) {
            this.recommend_qrcode_url = jobj.getString("recommend_qrcode_url");
        }
        if (jobj.containsKey("recommender_id")) {
            this.recommender_id = jobj.getString("recommender_id");
        }
        if (jobj.containsKey("recommender_phone")) {
            this.recommender_phone = jobj.getString("recommender_phone");
        }
        if (jobj.containsKey("u_type")) {
            // The value is converted from its string form; 1 corresponds to USER_TYPE_NORMAL.
            this.u_type = NumberUtils.toInt(jobj.getString("u_type"));
        }
        if (jobj.containsKey("is_new")) {
            // isNew becomes true only when the value converts to 1; 0 and any other number leave
            // it false.
            this.isNew = NumberUtils.toInt(jobj.getString("is_new")) == 1;
        }
        if (jobj.containsKey("bind_phone")) {
            // Passes 0 as the fallback to toIntOrDefault; 0 equals UN_BIND_PHONE.
            this.bind_phone = NumberUtils.toIntOrDefault(jobj.getString("bind_phone"), 0);
        }
    }

    /**
     * These constants name values of bind_phone and u_type.
     */
    public static final int UN_BIND_PHONE = 0;//未绑定手机号
    public static final int USER_TYPE_NORMAL = 1;//普通用户
}
