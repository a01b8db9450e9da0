/*
 * Hosts a WebPage delegate for a title and URL taken from the launching intent, with an optional
 * right title-bar button whose behaviour comes from the integer "right_action" extra. initData
 * runs before super.onCreate, so the fields are already filled when getLayoutId and createDelegate
 * are consulted; afterwards the right label shows "righttv_text" and any PlayerService playback is
 * stopped. Action 2 reopens this activity on the customer-service page with action 3, action 3
 * opens FeedbackActivity for a result, and action 4 opens the app-store link and reports an event.
 */
package com.iflytek.uvoice.res;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.user.settings.FeedbackActivity;
import com.iflytek.uvoice.utils.UrlHelper;

public class CommonH5Activity extends BaseTitleActivity {

    public String title;
    public String linkUrl;
    public String rightText;
    /**
     * This is 0 when the extra is absent, and values 1 to 4 select the two-button layout; 1 has no
     * click behaviour.
     */
    public int rightAction;

    @Override
    public void onHandlerMessage(Message msg) {
        if (msg.what == 10) {
            showToast("反馈成功");
        }
    }

    @Override
    public int getLayoutId() {
        // any right action (1..4) uses the title bar with a right text button
        return (rightAction == 2 || rightAction == 1
                || rightAction == 4 || rightAction == 3) ? 2 : 0;
    }

    @Override
    public ActivityViewDelegate createDelegate() {
        return delegate = new WebPage(this, title, linkUrl);
    }

    @Override
    public void onRightNavClick() {
        if (rightAction == 2) {
            // A non-blank contact_url from the cached app config overrides the bundled
            // customer-service URL, while a null config or a blank value keeps the resource
            // string.
            AppBaseConfigResult appBaseConfig = CacheForEverHelper.getAppBaseConfig();
            String url = getString(R.string.customer_service_url);
            if (appBaseConfig != null && StringUtils2.isNotBlank(appBaseConfig.contact_url)) {
                url = appBaseConfig.contact_url;
            }

            Intent intent = new Intent(this, CommonH5Activity.class);
            intent.putExtra("link_url", UrlHelper.appendVersionParams(url, this));
            intent.putExtra("title", getString(R.string.custom_service));
            // The opened page gets action 3, so its "留言" button leads on to the feedback screen.
            intent.putExtra("right_action", 3);
            intent.putExtra("righttv_text", "留言");
            startActivityWithPushAnim(intent);
        } else if (rightAction == 4) {
            Intent scoreIntent = new Intent();
            scoreIntent.setAction(Intent.ACTION_VIEW);
            scoreIntent.setData(Uri.parse(getString(R.string.app_store)));
            startActivity(scoreIntent);
            DataCollector.reportEvent("A4710001", null);
        } else if (rightAction == 1) {

        } else if (rightAction == 3) {
            Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
            startActivityForResultWithAnim(feedbackIntent, 1, R.anim.push_left_in, R.anim.push_left_out);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the feedback launch, and only an OK result posts message 10,
        // which shows the success toast after 200 ms.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            handler.sendEmptyMessageDelayed(10, 200);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initData();
        super.onCreate(savedInstanceState);
        rightNavLabel.setText(rightText);
        resumePlayerService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            linkUrl = intent.getStringExtra("link_url");
            rightText = intent.getStringExtra("righttv_text");
            rightAction = intent.getIntExtra("right_action", 0);
            Log.d("CommonH5Activity","initData: "+linkUrl);
        }
    }

    public void resumePlayerService() {
        PlayerService playerService = PlayerHolder.getPlayerService();
        if (playerService != null) {
            // Any playing audio stops when the page opens, and subclasses can override this method
            // to leave playback running.
            playerService.stopPlayback();
        }
    }
}
