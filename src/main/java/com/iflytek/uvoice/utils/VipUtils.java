package com.iflytek.uvoice.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.domain.bean.CommonSpeaker;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.bean.Works;
import com.iflytek.uvoice.http.result.UserVipInfoRequestResult;
import com.iflytek.uvoice.user.VipCenterActivity;

/**
 * VIP questions answered from what the server sent: the user's VIP state and the speakers' VIP
 * kinds.
 */
public final class VipUtils {
    private VipUtils() {
    }

    /** The server's VIP answer says the user is VIP now. */
    public static boolean isVip(UserVipInfoRequestResult result) {
        return result != null && result.vipStatus == UserVipInfoRequestResult.IS_VIP && result.vipUser != null;
    }

    /** A speaker free for VIP users. */
    public static boolean isSpeakerVip(Speaker speaker) {
        return speaker != null && speaker.is_vip == 1;
    }

    /** A speaker free for VIP users (vip_type 1). */
    public static boolean isNormalVip(CommonSpeaker speaker) {
        return speaker != null && speaker.vip_type == 1;
    }

    /** A paid speaker (vip_type 2), bought on its own even by VIP users. */
    public static boolean isSeniorVip(CommonSpeaker speaker) {
        return speaker != null && speaker.vip_type == 2;
    }

    /** Works spoken by a speaker free for VIP users. */
    public static boolean isWorksSpeakerVip(Works works) {
        return works != null && works.getSpeakerVip() == 1;
    }

    /** fromType goes to the VIP centre as "from.key". */
    public static void openVipCenter(Context context, int fromType) {
        Intent intent = new Intent(context, VipCenterActivity.class);
        intent.putExtra("from.key", fromType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
