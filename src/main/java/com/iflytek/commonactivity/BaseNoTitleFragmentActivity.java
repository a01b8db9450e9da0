package com.iflytek.commonactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Hosts, full screen, the fragment whose class the extra "fragment_class_name" names; the intent's
 * extras become its arguments. Without a fragment the screen closes.
 */
public class BaseNoTitleFragmentActivity extends AnimationActivity {

    public Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        fragment = attach(this, R.id.fragment_container, savedInstanceState,
                instantiate(this, getIntent()));
        if (fragment == null) {
            finish();
        }
    }

    /**
     * Finds the fragment restored with the saved state, or puts the given one into the container.
     */
    static Fragment attach(FragmentActivity host, int containerId, Bundle savedInstanceState,
                           Fragment created) {
        if (savedInstanceState != null) {
            Fragment restored = host.getSupportFragmentManager().findFragmentById(containerId);
            if (restored != null) {
                return restored;
            }
        }
        if (created != null) {
            host.getSupportFragmentManager().beginTransaction().replace(containerId, created).commitNow();
        }
        return created;
    }

    /**
     * Creates the fragment the extra "fragment_class_name" names, with the intent's extras as its
     * arguments; null when the extra names no fragment class.
     */
    static Fragment instantiate(FragmentActivity host, Intent intent) {
        String className = intent == null ? null : intent.getStringExtra("fragment_class_name");
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            Fragment created = host.getSupportFragmentManager().getFragmentFactory()
                    .instantiate(host.getClassLoader(), className);
            created.setArguments(intent.getExtras());
            return created;
        } catch (Fragment.InstantiationException e) {
            return null;
        }
    }

    /**
     * Results of screens the fragment started through this activity go back to the fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
