/*
 * Shows the app's runtime permissions in a single-column list and sends any row tap to the
 * system's application details screen, where the user can change them. createView finds the
 * RecyclerView and then builds the list, whose storage entry depends on the Android version.
 * onResume2 rebinds all rows so that statuses changed in system settings show up when the user
 * returns.
 */
package com.iflytek.uvoice.user.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;

import java.util.ArrayList;

/** @noinspection unused*/
public class PermissionSettingsPage extends ActivityViewDelegate {


    public ArrayList<PermissionType> permissions;
    public RecyclerView recyclerView;
    public PermissionAdapter adapter;



    /**
     * Every row shares this listener, so all taps lead to the same details screen.
     */
    public PermissionAdapter.PermissionClickListener clickListener = new PermissionAdapter.PermissionClickListener() {
        @Override
        public void onClick() {
            openAppDetailSettings();
        }
    };

    public PermissionSettingsPage(AnimationActivity activity) {
        super(activity);
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
    }

    @Override
    public void onResume2() {
        super.onResume2();
        // adapter is null until createView has run; the refresh re-queries grant state for every
        // row.
        if(adapter!=null){
            adapter.notifyDataSetChanged();}
    }

    /**
     * 打开应用详情页
     */
    public final void openAppDetailSettings(){
        // The package: URI selects this app's own page in the details settings.
        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        activity.startActivity(intent);
    }


    public final void initPermissionList(){
        permissions = new ArrayList<>();
        permissions.add(PermissionType.PHONE_STATE);
        permissions.add(PermissionType.CAMERA);
        // API 30 and above list EXTERNAL_STORAGE, older versions SD_CARD, so the list always holds
        // three entries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // android 11
            permissions.add(PermissionType.EXTERNAL_STORAGE);
        }else{
            permissions.add(PermissionType.SD_CARD);
        }
        adapter = new PermissionAdapter(activity,permissions,clickListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View createView() {

        View root = LayoutInflater.from(activity).inflate(R.layout.permission_settings_page,null);
        recyclerView = root.findViewById(R.id.permission_list);
        // A single span makes the grid behave as a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(activity,1));
        // Must run after recyclerView is assigned, because initPermissionList attaches the adapter
        // to it.
        initPermissionList();
        return root;
    }

    @Override
    public CharSequence getTitle() {
        return UVoiceApplication.getInstance().getString(R.string.permission_settings_title);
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
