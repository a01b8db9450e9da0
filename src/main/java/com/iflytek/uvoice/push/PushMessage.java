/*
 * Models a push message filled from a fastjson object and turns it into the PendingIntents and the
 * Activity Intent for its notification. A message is valid only when it is a system message with
 * one of the eight known subtypes. Both PendingIntent builders return null for a blank id or an
 * invalid message. The click PendingIntent carries this whole object, which needs Serializable, to
 * PushMessageTransitReceiver. getIntent separately maps the subtype plus rid, url or name to the
 * screen to open.
 */
package com.iflytek.uvoice.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.Prog;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.bean.VideoTemplate;
import com.iflytek.domain.bean.Works;
import com.iflytek.uvoice.create.video.VideoDetailActivity;
import com.iflytek.uvoice.res.CommonH5Activity;
import com.iflytek.uvoice.res.SampleActivity;
import com.iflytek.uvoice.res.VirtualAnchorDetailActivity;
import com.iflytek.uvoice.res.WorksPlayActivity;
import com.iflytek.uvoice.user.RechargeActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 推送消息的主体
 */
public class PushMessage implements Serializable {
    public static final int MT_SYSTEM = 1; // 消息主类型：系统推送的消息
    public static final int MT_USER = 2;   // 消息主类型：用户

    public static final int TYPE_STARTCLIENT = 0;  // 消息子类型：仅仅启动客户端
    public static final int TYPE_ANCHORDETAIL = 1; // 消息子类型：跳转到主播详情页面，rid是ID
    public static final int TYPE_SAMPLEDETAIL = 2;  // 消息子类型：跳转到作品详情页，后续拉取详情信息
    public static final int TYPE_SAMPLECATEGORY = 3; // 消息子类型：跳转到样本分类
    public static final int TYPE_H5 = 4;           // 消息子类型：跳转到H5界面，使用URL
    public static final int TYPE_RECHARGE = 5;     // 消息子类型：跳转到充值界面
    public static final int TYPE_VIDEOTEMP = 6;    // 消息子类型：说说模板
    public static final int TYPE_VIDEOTEMP_LOCAL = 7;    // 消息子类型：本地的说说模板


    public static final int SPE_T_VIRTUALANCHOR = 1;  // 主播子类型：录音棚主播
    public static final int SPE_T_REALANCHOR = 2;    // 主播子类型：真人主播

    /**
     * 目前支持的字段和意义
     */
    public String id;    // msgId
    /**
     * mt stays 0 when the JSON has no mt key, which matches neither main type, so such a message
     * fails isNotificationValid.
     */
    public int mt;      // 消息主类型，具体参考MT_XXX的定义
    //消息没有type字段或者type字段为空代表启动客户端
    public int type;    // 消息子类型，具体参考TYPE_XXX的定义
    public String alert; // 消息弹出的时候，在状态栏中显示的文字
    public String name;  // 点击后在各个界面展示出来的Title
    public String rid;  // ID，具体的值和type相关，参见TYPE_XXX的说明
    public String url;  // 仅仅当type是H5类型的，有用
    public int spe_t;   // 主播子类型，参考SPE_T_XXX的定义

    /**
     * 判断是否是有效的推送消息，主要是type字段
     * 判断逻辑：
     *  1.主类型是系统消息
     *  2.子类型是否是支持的
     * @return true-是有效的客户端推送消息
     */
    public boolean isNotificationValid() {
        // The accepted subtypes are exactly 0 through 7, so any other type, or any mt other than
        // MT_SYSTEM, leaves valid false.
        boolean valid = false;
        if( isSystemNotification() ) {
            if( type == TYPE_STARTCLIENT
                    || type == TYPE_ANCHORDETAIL
                    || type == TYPE_H5
                    || type == TYPE_RECHARGE
                    || type == TYPE_SAMPLECATEGORY
                    || type == TYPE_SAMPLEDETAIL
                    || type == TYPE_VIDEOTEMP || type == TYPE_VIDEOTEMP_LOCAL) {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * 判断入参是否是系统消息
     * @return true-系统消息
     */
    public boolean isSystemNotification() {
        // 主类型是系统
        return mt == MT_SYSTEM;
    }

    /**
     * Builds the broadcast for a dismissed notification. A blank id returns null right away. The
     * Intent carries only the DELETE action, with no component and no extras, so its receiver gets
     * no message fields.
     */
    public PendingIntent getDeletePendingIntent(Context context) {
        PendingIntent pendingIntent = null;

        if (StringUtils2.isBlank(id)) {
            LogUtil.error("lzhou", "消息的ID为空，直接忽略");
            return null;
        }

        if( isNotificationValid() ) {
            //创建要发送的对象
            Intent newInt = new Intent();
            // FLAG_UPDATE_CURRENT means a later message with the same request code and action
            // reuses this PendingIntent rather than creating a second one.
            newInt.setAction("com.iflytek.uvoice.pushservice.action.notification.DELETE");
            //新建PendingIntent对象
            //第一个参数是调用者的上下文;第二个参数是是请求码(用来标识不同的PendingIntent对象)；第三个参数是intent对象，该对象用来传递数据
            pendingIntent = PendingIntent.getBroadcast(context, getPendingIntentId(), newInt, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else{
            LogUtil.error("lzhou", "不支持的类型3");
        }

        return pendingIntent;

    }
    /**
     * Runs the same checks as getDeletePendingIntent but sends the CLICK action, with this message,
     * to PushMessageTransitReceiver.
     */
    public PendingIntent getPendingIntentOrReceiver(Context context) {
        PendingIntent pendingIntent = null;

        if (StringUtils2.isBlank(id)) {
            LogUtil.error("lzhou", "消息的ID为空，直接忽略");
            return null;
        }

        if( isNotificationValid() ) {
            //创建要发送的对象
            Intent newInt = new Intent(context, PushMessageTransitReceiver.class);
            newInt.setAction("com.iflytek.uvoice.pushservice.action.notification.CLICK");
            // The message itself is the extra, and the receiver forwards it under the same key to
            // the splash screen. A later message with the same request code replaces this extra in
            // the existing PendingIntent.
            newInt.putExtra("from_msg_start_msg", this);
            //新建PendingIntent对象
            //第一个参数是调用者的上下文;第二个参数是是请求码(用来标识不同的PendingIntent对象)；第三个参数是intent对象，该对象用来传递数据
            pendingIntent = PendingIntent.getBroadcast(context, getPendingIntentId(), newInt, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else{
            LogUtil.error("lzhou", "不支持的类型2");
        }

        return pendingIntent;
    }

    // 获取PendingIntentId
    public int getPendingIntentId() {

        // The request code is the numeric message id when it parses, otherwise a random value from
        // 0 to 9998. For example, id "1234" gives 1234, while "abc", a value beyond int range or a
        // null id gives a random code. The delete and click Intents differ by action, so they stay
        // separate PendingIntents even with an equal code.
        int id = new Random().nextInt(9999);

        if (this.id != null) {
            try {
                id = Integer.parseInt(this.id);
            } catch (Exception e) {
                id = new Random().nextInt(9999);
            }
        }

        return id;
    }

    /**
     * 根据消息生成对应的Intent
     *
     * @param context Context
     * @return Intent
     */
    public Intent getIntent(Context context) {
        // Returns null for TYPE_STARTCLIENT and for any unlisted type. The rid or url cases also
        // return null when that field is blank, so callers must handle null.
        Intent intent = null;
        switch( type ) {
            case TYPE_STARTCLIENT:
                break;
            case TYPE_ANCHORDETAIL:
                if( StringUtils2.isNotBlank(rid)) {
                    // The detail screen takes a list and an index, so a one-element list holding
                    // only the speaker number is passed with index 0.
                    List<Speaker> speakerList = new ArrayList<Speaker>();
                    Speaker s = new Speaker();
                    s.speaker_no = rid;
                    speakerList.add(s);
                    intent = new Intent(context, VirtualAnchorDetailActivity.class);
                    intent.putExtra("speakers", (Serializable) speakerList);
                    intent.putExtra("index", 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                break;
            case TYPE_SAMPLEDETAIL:
                if( StringUtils2.isNotBlank(rid)) {
                    Works works = new Works();
                    works.works_id = rid;
                    works.mHasInfo = false;
                    intent = new Intent(context, WorksPlayActivity.class);
                    intent.putExtra("works", works);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                break;
            case TYPE_SAMPLECATEGORY:
                // This case has no blank check, so rid and name go into the Prog as they are,
                // possibly null.
                intent = new Intent(context, SampleActivity.class);
                Prog prog = new Prog();
                prog.prog_id = rid;
                prog.prog_name = name;
                intent.putExtra("prog", prog);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case TYPE_H5:
                if( StringUtils2.isNotBlank(url) ) {
                    intent = new Intent(context, CommonH5Activity.class);
                    intent.putExtra("link_url", url);
                    intent.putExtra("title", name);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                break;
            case TYPE_RECHARGE:
                intent = new Intent( context, RechargeActivity.class );
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case TYPE_VIDEOTEMP:
                if( StringUtils2.isNotBlank(rid) ) {
                    VideoTemplate videoTemplate = new VideoTemplate();
                    videoTemplate.id = rid;
                    // The two template cases differ only in template_type, "0" here and "1" for
                    // TYPE_VIDEOTEMP_LOCAL.
                    videoTemplate.template_type = "0";
                    intent = new Intent(context, VideoDetailActivity.class);
                    intent.putExtra("video_template", videoTemplate);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                break;
            case TYPE_VIDEOTEMP_LOCAL:
                if( StringUtils2.isNotBlank(rid) ) {
                    VideoTemplate videoTemplate = new VideoTemplate();
                    videoTemplate.id = rid;
                    videoTemplate.template_type = "1";
                    intent = new Intent(context, VideoDetailActivity.class);
                    intent.putExtra("video_template", videoTemplate);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                break;
            default:
                break;
        }

        return intent;
    }

    public PushMessage() {
        super();
    }

    /**
     * Copies only the keys present in j, leaving absent fields null or 0. The three int fields are
     * read as strings and converted with NumberUtils.toInt. For example, mt "1" and type "4" with
     * a non-blank url give a valid message whose getIntent opens CommonH5Activity with that url.
     */
    public PushMessage(JSONObject j) {
        super();
        if( j.containsKey("id") ) {
            this.id = j.getString("id");
        }
        if( j.containsKey("mt") ) {
            this.mt = NumberUtils.toInt(j.getString("mt"));
        }
        if( j.containsKey("type") ) {
            this.type = NumberUtils.toInt(j.getString("type"));
        }
        if( j.containsKey("alert") ) {
            this.alert = j.getString("alert");
        }
        if( j.containsKey("name") ) {
            this.name = j.getString("name");
        }
        if( j.containsKey("rid") ) {
            this.rid = j.getString("rid");
        }
        if( j.containsKey("url") ) {
            this.url = j.getString("url");
        }
        if( j.containsKey("spe_t") ) {
            this.spe_t = NumberUtils.toInt(j.getString("spe_t"));
        }
    }
}
