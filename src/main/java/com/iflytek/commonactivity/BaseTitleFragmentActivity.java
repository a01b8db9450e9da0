package com.iflytek.commonactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Hosts a fragment under the title bar: by default the one the extra "fragment_class_name" names,
 * with the intent's extras as its arguments; the title is the fragment's. Back goes through the
 * fragment, so it may ask before the screen closes.
 */
public class BaseTitleFragmentActivity extends BaseTitleActivity {

    public Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = BaseNoTitleFragmentActivity.attach(this, R.id.content_layout, savedInstanceState,
                createFragment(getIntent()));
        if (fragment == null) {
            finish();
            return;
        }
        updateTitleText();
        if (fragment instanceof BaseMvpFragment) {
            BaseMvpFragment page = (BaseMvpFragment) fragment;
            if (!TextUtils.isEmpty(page.getDefaultTag())) {
                rightNavLabel.setText(page.getDefaultTag());
                rightNav.setVisibility(View.VISIBLE);
            } else if (page.getLayoutId() != 0) {
                rightNavLabel.setBackgroundResource(page.getLayoutId());
                rightNav.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The page's title-bar action: a page with a label (getDefaultTag) runs its initData, one with
     * an icon (getLayoutId) its initView.
     */
    @Override
    public void onRightNavClick() {
        if (fragment instanceof BaseMvpFragment) {
            BaseMvpFragment page = (BaseMvpFragment) fragment;
            if (!TextUtils.isEmpty(page.getDefaultTag())) {
                page.initData();
            } else {
                page.initView();
            }
        }
    }

    public Fragment createFragment(Intent intent) {
        return BaseNoTitleFragmentActivity.instantiate(this, intent);
    }

    public String getFragmentTitle() {
        if (fragment instanceof BaseMvpFragment) {
            return ((BaseMvpFragment) fragment).getPageName();
        }
        if (fragment instanceof BaseFragment) {
            return ((BaseFragment) fragment).getTitleText();
        }
        return "";
    }

    @Override
    public void updateTitleText() {
        titleContent.setText(getFragmentTitle());
    }

    public TextView getTitleView() {
        return titleContent;
    }

    public View getTitleBar() {
        return titleLayout;
    }

    @Override
    public void onLeftNavClick() {
        onBackButtonClick();
    }

    public void onBackButtonClick() {
        if (fragment instanceof BaseMvpFragment) {
            ((BaseMvpFragment) fragment).finishHostActivity();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
