package com.iflytek.uvoice.user.settings;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.common.system.PackageInfoUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonbiz.upgrade.UpdateManager;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.config.AuthorizeInfo;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.ChannelChecker;
import com.iflytek.uvoice.helper.ProtocolHelper;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.res.CommonH5Activity;
import com.iflytek.uvoice.utils.UrlHelper;
import com.iflytek.uvoice.utils.UpgradeHelper;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.util.ArrayList;

public class AboutPage2 extends ActivityViewDelegate implements AdapterView.OnItemClickListener {




    public TextView appNameView;
    public TextView versionView;
    public TextView copyrightView;

    public TextView deleteAccountView;
    public ListView listView;
    public SettingsAdapter adapter;
    public ArrayList<SettingItem> items;
    public UpgradeHelper upgradeHelper;

    /**
     * Within this class only onCancel reads it, calling init when it is not null; while it is
     * null, cancelling does nothing.
     */
    public ChannelChecker pendingHelper = null;

    public AboutPage2(AnimationActivity activity) {
        super(activity);
    }

    /**
     * Receives the message posted by onActivityResult2; the id 1510 must match the one sent there,
     * or the feedback toast never appears.
     */
    @Override
    public void onTimerMessage(Message msg){
        if(msg.what== 1510){
            showToastText("反馈成功");
        }
    }
    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {

        // Request code 1 is the one openFeedbackPage passes, so only a feedback screen finishing
        // with RESULT_OK reaches the toast, which is posted 200 ms later through the timer
        // handler.
        if(requestCode == 1
                &&resultCode== Activity.RESULT_OK
                ){
            timerHandler.sendEmptyMessageDelayed(1510,200);
        }
    }

    @Override
    public void onContentReady() {
        super.onContentReady();

    }

    public final void openContactPage() {

        // The string resource is the default contact URL; the cached app config's contact_url
        // replaces it only when the config exists and the URL is not blank, and the chosen URL
        // gets version parameters appended before the H5 page receives it as "link_url".
        AppBaseConfigResult appBaseConfig = CacheForEverHelper.getAppBaseConfig();
        String contactUrl = activity.getString(R.string.app_connect);
        if(appBaseConfig!=null&& StringUtils2.isNotBlank(appBaseConfig.contact_url)
        ){
            contactUrl = appBaseConfig.contact_url;
        }

        Intent intent = new Intent(activity, CommonH5Activity.class);
        intent.putExtra("link_url", UrlHelper.appendVersionParams(contactUrl,activity));
        intent.putExtra("title",activity.getString(R.string.app_connect_us));
        activity.startActivityWithPushAnim(intent);
    }

    public final void openFeedbackPage() {
        Intent intent = new Intent(activity,FeedbackActivity.class);
        // Request code 1 lets onActivityResult2 recognise the return from this screen.
        activity.startActivityForResultWithAnim(intent,1,R.anim.zoom_in, R.anim.zoom_out);
    }


    public final void showHelpDialog(){
        ProtocolHelper.openHelp(activity,R.string.common_help_tip);
    }

    public final void openPermissionSettings(){

        Intent intent = new Intent(activity,PermissionSettingActivity.class);
        activity.startActivityWithPushAnim(intent);
    }

    public final void openAboutPage() {
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivityWithPushAnim(intent);
    }


    /**
     * The first SettingItem argument is the type that onItemClick switches on, so rows can be
     * reordered or relabeled freely, but a new type needs a matching case there. The order here is
     * the on-screen order: upgrade check, help, permission settings, six policy and notice pages,
     * then contact us.
     */
    public final void initMenuItems(){
        items = new ArrayList<>();
        //------------------------- 检测更新 --------------------------------
        items.add(new SettingItem(9,UVoiceApplication.getInstance().getString(R.string.personal_upgrade)));

        //------------------------- 设置项 --------------------------------

        items.add(new SettingItem(0,UVoiceApplication.getInstance().getString(R.string.common_help_tip)));

        items.add( new SettingItem(19,UVoiceApplication.getInstance().getString(R.string.personal_permission_settings)));

        //------------------------- 其它 --------------------------------

        items.add(new SettingItem(13,"用户服务条款"));
        items.add(new SettingItem(15,"隐私政策摘要"));
        items.add(new SettingItem(12,"隐私政策"));
        items.add(new SettingItem(16,"个人信息收集清单"));
        items.add(new SettingItem(17,"第三方共享清单及SDK目录"));
        items.add(new SettingItem(18,"开源软件声明"));

        items.add(new SettingItem(2,UVoiceApplication.getInstance().getString(R.string.app_connect_us)));


        // listView must already be assigned by createView, since the adapter is attached to it
        // here.
        adapter = new SettingsAdapter(activity,items);
        listView.setAdapter(adapter);
    }

    /**
     * Shared by the check started in createView and the one started by tapping the upgrade row; it
     * calls into adapter, so initMenuItems has to run before either check.
     */
    public UpdateManager.UpdateCallback upgradeListener = new UpdateManager.UpdateCallback() {
        @Override
        public void onStart() {
            UVoiceApplication.getInstance().getDataHelper().upgradeResult = null;
        }

        @Override
        public void onResult(int resultCode) {
            // Any non-zero result code counts as an update being available and shows the marker on
            // the type 9 row, while zero hides it.
            if (resultCode != 0) {
                // 有更新时，显示版本检测项的状态标记
                adapter.setEditMode(true);
            } else {
                // 无新版本，隐藏状态标记
                adapter.setEditMode(false);

            }
        }

        @Override
        public void onCancel2() {

        }

    };

    @Override
    public void onCancel(DialogInterface dialog) {
        // Assumes every dialog reported here is a LoadingDialog; any other DialogInterface would
        // throw ClassCastException on this cast.
        LoadingDialog dlg = (LoadingDialog) dialog;
        int requestCode = dlg.getRequestCode();

        if(requestCode==0){
            if(pendingHelper!=null){pendingHelper.init();}
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the list are ignored; valid taps are dispatched by the row's type, not
        // its position.
        if(position<0||position>=items.size()){
            return ;
        }

        switch (items.get(position).type){

            case 9:
                // upgradeHelper is assigned in createView; this tap-triggered check differs from
                // the one at creation only in its third argument.
                if (upgradeHelper != null) {
                    upgradeHelper.checkUpgradeWithOptions(activity,
                            false, false, upgradeListener);
                }
                break;
            case 1:

                openFeedbackPage();
                break;

            case 2:

                openContactPage();
                break;


            case 3:
                openAboutPage();
                break;

            case 8:
                logout();
                break;
            case 0:
                showHelpDialog();
                break;

            case 19:
                openPermissionSettings();
                break;

            case 7:
                // The authorization key goes to the clipboard only when IflyEnvironment reports
                // data collection enabled; otherwise the tap does nothing.
                if (IflyEnvironment.isDataCollectionEnabled()) {
                    ClipboardManager clipboard = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData        clip = ClipData.newPlainText("密钥", AuthorizeInfo.getInstance().key);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(this.activity.getApplicationContext(), "密钥已复制", Toast.LENGTH_SHORT).show();
                }
                break;

            case 13:{
                ProtocolHelper.openUserAgreement(activity);
                break;

            }
            case 15:{
                // Types 15, 16, 17 and 18 each open a web page whose URL comes from a string
                // resource, with a fixed title and true as the last argument, whereas the
                // cancellation link in createView passes false.
                ProtocolHelper.openWebPageFromActivity(activity,
                        activity.getString(R.string.app_pravicy_strategy_short),
                        "隐私政策摘要",
                        true);
                break;

            }
            case 12:{
                ProtocolHelper.openPrivacyStrategy(activity);
                break;

            }
            case 16:{
                ProtocolHelper.openWebPageFromActivity(activity,
                        activity.getString(R.string.app_pravicy_strategy_collection),
                        "个人信息收集清单",
                        true);
                break;

        }
            case 17:{
                ProtocolHelper.openWebPageFromActivity(activity,
                        activity.getString(R.string.app_pravicy_strategy_sdk),
                        "第三方共享清单及SDK目录",
                        true);
            break;
        }
            case 18:{
                ProtocolHelper.openWebPageFromActivity(activity,
                        activity.getString(R.string.app_pravicy_strategy_open_source),
                        "开源软件声明",
                        true);
            break;
        }
        }
    }


    @Override
    public View createView() {
        // Views are looked up before initMenuItems runs because it attaches the adapter to
        // listView, and the upgrade check comes after it so the adapter its callback updates
        // already exists.
        View root = LayoutInflater.from(UVoiceApplication.getInstance()).inflate(R.layout.about_page2,null);
        appNameView = root.findViewById(R.id.app_name);
        versionView = root.findViewById(R.id.verion_view);
        copyrightView = root.findViewById(R.id.copyright_view);
        deleteAccountView = root.findViewById(R.id.delete_account_view);
        deleteAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolHelper.openWebPageFromActivity(activity,
                        activity.getString(R.string.app_cancel_account_url),
                        activity.getString(R.string.app_cancel),
                        false
                );
            }
        });
        appNameView.setText(com.tencent.bugly.R.string.app_name);
        String verName = PackageInfoUtils.getVersionName(activity, activity.getPackageName());
        versionView.setText(String.format(activity.getString(R.string.version_name_format),verName));
        listView = root.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        UserAccountManager.getInstance().isLoggedIn();
        initMenuItems();
        upgradeHelper = UpgradeHelper.getInstance();
        // Checking for upgrades as soon as the page is built lets the marker on the upgrade row
        // appear without a tap.
        upgradeHelper.checkUpgradeWithOptions(activity,false, true, upgradeListener);
        copyrightView.setText(String.format(activity.getString(R.string.text_copyright)));

        return root;
    }

    public final void logout(){

    }

    @Override
    public CharSequence getTitle() {
        return UVoiceApplication.getInstance().getString(R.string.app_about);
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int requestCode) {

    }

}
