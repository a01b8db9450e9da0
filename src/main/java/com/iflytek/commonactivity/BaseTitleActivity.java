package com.iflytek.commonactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.domain.idata.DataCollector;

/**
 * A screen with a title bar (back on the left, the title, an optional right action) over one page:
 * the ActivityViewDelegate that createDelegate() returns, or else the content layout and the
 * ActivityPresenter of the presenter style. getLayoutId() picks the title bar: 0 has no right
 * action, any other value shows the right label.
 */
public abstract class BaseTitleActivity extends AnimationActivity {

    public ActivityViewDelegate delegate;
    public ActivityPresenter presenter;

    public RelativeLayout rootLayout;
    public RelativeLayout titleLayout;
    public ImageView leftNavIcon;
    public TextView leftNavLabel;
    public TextView titleContent;
    public View rightNav;
    public TextView rightNavLabel;
    public View lineView;
    public FrameLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Boolean.TRUE.equals(isSecureWindow())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.base_title_activity);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        leftNavIcon = (ImageView) findViewById(R.id.left_nav_iv);
        leftNavLabel = (TextView) findViewById(R.id.left_nav_label);
        titleContent = (TextView) findViewById(R.id.title_content);
        rightNav = findViewById(R.id.right_nav);
        rightNavLabel = (TextView) findViewById(R.id.right_nav_label);
        lineView = findViewById(R.id.title_line);
        contentLayout = (FrameLayout) findViewById(R.id.content_layout);

        findViewById(R.id.left_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftNavClick();
            }
        });
        rightNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightNavClick();
            }
        });
        rightNav.setVisibility(getLayoutId() == 0 ? View.GONE : View.VISIBLE);

        initData();
        delegate = createDelegate();
        if (delegate != null) {
            contentLayout.addView(delegate.getContentView());
        } else {
            int contentLayoutId = getContentLayoutId();
            if (contentLayoutId != 0) {
                LayoutInflater.from(this).inflate(contentLayoutId, contentLayout, true);
            }
            presenter = createPresenter();
            if (presenter != null) {
                contentLayout.addView(presenter.getContentView());
            }
            initView();
        }
        updateTitleText();
    }

    /**
     * The title bar type: 0 without a right action, otherwise with the right label.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected ActivityViewDelegate createDelegate() {
        return null;
    }

    protected ActivityPresenter createPresenter() {
        return null;
    }

    protected int getContentLayoutId() {
        return 0;
    }

    protected void initView() {
    }

    protected void initData() {
    }

    public Boolean isSecureWindow() {
        return Boolean.FALSE;
    }

    /**
     * The page name reported when the screen comes to the front; a blank name is not reported.
     */
    public String getPageName() {
        return "";
    }

    public void onRightNavClick() {
    }

    /**
     * Back: hands the page's result intent, if any, to the caller and closes the screen.
     */
    public void onLeftNavClick() {
        Intent result = delegate != null ? delegate.getResultIntent() : null;
        if (result != null) {
            setResult(RESULT_OK, result);
        }
        finish();
    }

    public void updateTitleText() {
        CharSequence title = null;
        if (delegate != null) {
            title = delegate.getTitle();
        } else if (presenter != null) {
            title = presenter.getTitle();
        }
        titleContent.setText(title);
    }

    /**
     * Shows the right action only while the page has something it applies to.
     */
    public void refreshNavMode(boolean enabled) {
        rightNav.setVisibility(enabled && getLayoutId() != 0 ? View.VISIBLE : View.GONE);
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public View getTitleLayout() {
        return titleLayout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataCollector.reportPageStart(getPageName());
        if (delegate != null) {
            delegate.onResume2();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (delegate != null) {
            delegate.onPause2();
        }
    }

    @Override
    protected void onDestroy() {
        if (delegate != null) {
            delegate.onHide();
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (delegate != null) {
            delegate.onActivityResult2(requestCode, resultCode, data);
        } else if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The page sees every key first; an unhandled back key goes to onLeftNavClick.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (delegate != null && delegate.onKeyEvent(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onLeftNavClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
