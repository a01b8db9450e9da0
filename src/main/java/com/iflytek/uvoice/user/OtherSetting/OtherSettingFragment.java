/*
 * Supplies the content of the other-settings screen: createView inflates the list layout, then
 * initList fills it with a single cookie-switch item and attaches an OtherSettingAdapter. A
 * successful result for request code 1 posts timer message 1510 after 200 ms, and onTimerMessage
 * takes no action for it.
 */
package com.iflytek.uvoice.user.OtherSetting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.user.settings.SettingItem;

import java.util.ArrayList;

public class OtherSettingFragment extends ActivityViewDelegate {

    public ListView listView;
    public OtherSettingAdapter adapter;
    public ArrayList<SettingItem> items;

    public OtherSettingFragment(AnimationActivity activity) {
        super(activity);
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        // Both the request code and RESULT_OK must match; any other result is ignored.
        if (requestCode==1 && resultCode== Activity.RESULT_OK){
            timerHandler.sendEmptyMessageDelayed(1510, 200);
        }
    }

    @Override
    public void onTimerMessage(Message msg) {
        switch (msg.what){
            case 1510:
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onDismissed(LoadingDialog dialog, int requestCode) {

    }

    @Override
    public CharSequence getTitle() {
        return UVoiceApplication.getInstance().getString(R.string.title_activity_other);
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
    }

    public final void initList() {
        items = new ArrayList<>();
        // Type 11 is the only type OtherSettingAdapter draws. The title and description come from
        // string resources.
        items.add(new SettingItem(11, UVoiceApplication.getInstance().getString(R.string.cookie_title), UVoiceApplication.getInstance().getString(R.string.cookie_detail)));
        // The adapter gets the activity, not the application, so its preference reads and toasts
        // run against the activity.
        adapter = new OtherSettingAdapter(activity, items);
        listView.setAdapter(adapter);
    }

    @Override
    public View createView() {
        View view = LayoutInflater.from(UVoiceApplication.getInstance()).inflate(R.layout.fragment_setting, null);
        listView = (ListView) view.findViewById(R.id.list);
        // initList calls setAdapter on listView, so it must run after the findViewById above.
        initList();
        return view;
    }
}
