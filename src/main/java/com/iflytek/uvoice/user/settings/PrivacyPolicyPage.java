/*
 * Lists three privacy policy documents and opens the tapped one as an in-app web page. initItems
 * fills the list and attaches the adapter, and onItemClick picks the page by the row's title;
 * createView must assign listView before initItems runs.
 */
package com.iflytek.uvoice.user.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.helper.ProtocolHelper;

import java.util.ArrayList;

/** @noinspection unused*/
public class PrivacyPolicyPage extends ActivityViewDelegate implements AdapterView.OnItemClickListener {



    public ListView listView;
    public SettingsAdapter adapter;
    public ArrayList<SettingItem> items;

    public PrivacyPolicyPage(AnimationActivity activity) {
        super(activity);
    }

    @Override
    public void onContentReady() {
        super.onContentReady();

    }

    public final void initItems(){
        items = new ArrayList<>();
        // All three rows share type 14, so SettingsAdapter draws them as ordinary rows and the
        // type cannot tell them apart; the title serves as the key instead.
        items.add(new SettingItem(14,"讯飞配音产品隐私政策"));
        items.add(new SettingItem(14,"讯飞账号隐私政策"));
        items.add(new SettingItem(14,"儿童隐私政策"));

        adapter = new SettingsAdapter(activity,items);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions outside the list are ignored.
        if(position<0||position>=items.size()){
            return;
        }
        SettingItem entry = items.get(position);
        // Titles here must match those in initItems character for character, since a row whose
        // title matches no case does nothing when tapped. Each case passes a URL from a string
        // resource plus the same title text, with true as the last argument.
        switch (entry.title){
            case "讯飞配音产品隐私政策":
                ProtocolHelper.openWebPageFromActivity(activity,activity.getString(R.string.app_pravicy_strategy_new),"讯飞配音产品隐私政策",true);
                break;
            case "讯飞账号隐私政策":
                ProtocolHelper.openWebPageFromActivity(activity,activity.getString(R.string.app_pravicy_strategy_account),"讯飞账号隐私政策",true);
                break;

                case "儿童隐私政策":
                ProtocolHelper.openWebPageFromActivity(activity,activity.getString(R.string.app_pravicy_strategy_kid),"儿童隐私政策",true);
                break;

        }
    }

    @Override
    public View createView() {
        View root = LayoutInflater.from(UVoiceApplication.getInstance()).inflate(R.layout.privacy_policy_settings,null);
        listView = root.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        initItems();
        return root;
    }

    @Override
    public CharSequence getTitle() {
        return UVoiceApplication.getInstance().getString(R.string.private_policy);
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int requestCode) {

    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
