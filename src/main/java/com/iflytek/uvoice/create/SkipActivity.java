/*
 * Forwards its incoming intent data to another screen and then finishes. When it is the root of
 * its task, it starts SplashActivity with isPush set to true; otherwise it starts
 * StartUpClientTransitActivity.
 */
package com.iflytek.uvoice.create;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.iflytek.uvoice.res.StartUpClientTransitActivity;
import com.iflytek.uvoice.res.splash.SplashActivity;

public class SkipActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent;

            if (isTaskRoot()) {
                intent = new Intent(this, SplashActivity.class);
                intent.putExtra("isPush", true);
                intent.setData(getIntent().getData());
            } else {
                intent = new Intent(this, StartUpClientTransitActivity.class);
                intent.setData(getIntent().getData());
            }

            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.finish();
    }
}
