/*
 * Specialises the parent order page for video works: both constructors only forward to
 * PayOrderView and set the log tag, and the one override decides where the user lands once the
 * order is done.
 */
package app.pay.video.order;

import android.content.Intent;

import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.domain.bean.AdvancedParams;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.domain.bean.Label;
import com.iflytek.domain.bean.Scene;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.uvoice.create.pay.PayOrderView;
import com.iflytek.uvoice.http.request.pay.Pay_order_Detail_Unfinished_Request;
import com.iflytek.uvoice.http.result.CommonSpeaker_price_listResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.res.HometabActivity;
import com.iflytek.uvoice.user.MyWorksActivity;

/**
 * The pay-order screen of a video work: the order page of PayOrderView without a draft, and once
 * paid it opens My Works on the video tab.
 */
public class PayVideoOrderView extends PayOrderView {

    /** Tab of My Works that lists the video works. */
    private static final int VIDEO_TAB = 1;

    public PayVideoOrderView(AnimationActivity activity, Pay_order_genResult payOrderResult, String workId,
                             Label speakerLabel, CommonSpeaker_price_listResult priceList,
                             SynthInfo synthInfo, AdvancedParams advancedParams, BgMusic bgMusic, int fromType) {
        // The parent's draft argument is passed as null; every other argument is forwarded
        // unchanged.
        super(activity, payOrderResult, workId, speakerLabel, priceList, synthInfo, advancedParams, bgMusic, null, fromType);
        this.logTag = "PayVideoOrderView";
    }

    /**
     * Builds the page from a Pay_order_Detail_Unfinished_Request.Result instead of a generated
     * order.
     */
    public PayVideoOrderView(AnimationActivity activity, Pay_order_Detail_Unfinished_Request.Result payOrderDetail) {
        super(activity, payOrderDetail);
        this.logTag = "PayVideoOrderView";
    }

    @Override
    public void jumpToMyWorksFromFree(boolean free, boolean qryOrderState, String id) {
        // Home is started first with FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an
        // existing home in the task, so My Works, started next, lands on top of it.
        Intent home = new Intent(activity, HometabActivity.class);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.putExtra("key_switch_tab_mine", true);
        activity.startActivity(home);
        Intent intent = new Intent(activity, MyWorksActivity.class);
        intent.putExtra("loc_video", VIDEO_TAB);
        intent.putExtra("free", free);
        // workId is the parent's field; the id parameter is sent separately under work_id.
        intent.putExtra("key_work_id", workId);
        if (scene != null) {
            intent.putExtra(Scene.KEY, scene);
        }
        intent.putExtra("qry_order_state", qryOrderState);
        intent.putExtra("work_id", id);
        activity.startActivityWithPushAnim(intent);
        // This page finishes only after both screens are started, so it does not stay in the back
        // stack.
        activity.finish();
    }
}
