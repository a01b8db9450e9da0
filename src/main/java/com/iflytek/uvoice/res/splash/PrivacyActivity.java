/*
 * Gate screen in front of SplashActivity. onCreate forwards straight to the splash screen and
 * finishes. The rest of the class holds a runtime-permission request and a two-tap refusal handler
 * tied to a dual-button binding. Every outcome of the permission path ends in jumpSplashActivity:
 * permissions already held, granted, refused, or a thrown exception.
 */
package com.iflytek.uvoice.res.splash;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iflytek.common.util.ToastUtils;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.databinding.DualButtonBinding;

import java.util.ArrayList;
import java.util.List;

public class PrivacyActivity extends AnimationActivity implements View.OnClickListener {

    public DualButtonBinding binding;

    /**
     * Counts taps on the refusal button; only the values 1 and 2 trigger anything.
     */
    public int clickCount = 0;

    public List<String> permissions = new ArrayList<>();
    public List<String> needPermissions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jumpSplashActivity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Grant results are not inspected, so any answer to request code 10 moves on to the splash
        // screen.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10) {
            jumpSplashActivity();
        }
    }

    public void reqeusetPermissions() {
        try {
            permissions.clear();
            needPermissions.clear();
            permissions.add("android.permission.READ_EXTERNAL_STORAGE");
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            permissions.add("android.permission.READ_PHONE_STATE");

            if (permissions.isEmpty()) {
                jumpSplashActivity();
                return;
            }
            // Only permissions not yet granted are collected, so a repeat call asks just for what
            // is still missing.
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    needPermissions.add(permission);
                }
            }
            if (needPermissions.isEmpty()) {
                jumpSplashActivity();
                return;
            }
            String[] permissionArray = new String[needPermissions.size()];
            // Request code 10 must match the check in onRequestPermissionsResult, or the hand-off
            // to the splash screen after the system prompt is lost.
            ActivityCompat.requestPermissions(this, needPermissions.toArray(permissionArray), 10);
        } catch (Exception e) {
            jumpSplashActivity();
        }
    }

    public final void jumpSplashActivity() {
        Intent intent = new Intent(this, SplashActivity.class);
        startActivityWithAnim(intent, R.anim.push_left_in, -1);
        // Finishing takes this screen off the back stack, so Back from the splash screen does not
        // return here.
        finish();
    }


    @Override
    public void onClick(View v) {
        if (v == binding.abilityButton) {
            reqeusetPermissions();
        } else if (v == binding.structButton) {
            // The first tap shows a warning toast and the second closes the screen; later taps do
            // nothing because the count has passed 2.
            clickCount++;
            if (clickCount == 1) {
                ToastUtils.showBottomToast(this, "不同意隐私政策及授权会导致本软件的核心功能无法使用", 1);
            }
            if (clickCount == 2) {
                finish();
            }
        }
    }
}
