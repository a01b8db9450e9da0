/*
 * Hosts a two-page background-music picker: a tag-browsing page and a second page driven by
 * BgMusicFragment2. The user switches pages by swiping the ViewPager or tapping one of two tab
 * labels. onCreate binds the views and listeners, then initPager builds both fragments from one
 * argument Bundle copied out of the launching Intent. onPageSelected keeps the tab styling and the
 * action button label in step with the visible page, and the action button's meaning depends on
 * that page. The confirm button returns RESULT_OK, and the usage declaration is forced once,
 * uncancellable, on the first launch recorded in shared preferences.
 */
package com.iflytek.uvoice.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.commonactivity.FragmentListPagerAdapter;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.domain.bean.Scene;
import com.iflytek.uvoice.http.result.Tag;
import com.tencent.bugly.R;

import java.util.ArrayList;

public class BgMusicSelectActivity extends AnimationActivity implements BgMusicFragment.OnIndexChangedListener, View.OnClickListener,
        ViewPager.OnPageChangeListener {

    public ImageView backButton;

    public TextView actionButton;
    /**
     * Index i of this array matches ViewPager page i, with 0 the tag page and 1 the second page;
     * selectTabByView and setTabState both rely on that order.
     */
    public TextView[] tabButtons = new TextView[2];

    public ViewPager viewPager;
    public FragmentListPagerAdapter pagerAdapter;
    public View confirmButton;
    /**
     * Starts at -1 so that the first setTabState(0) call from initPager differs from it and
     * applies the styling; asking again for the current index is ignored.
     */
    public int currentTab = -1;

    /**
     * Order matters: position 0 is cast to TagPagerFragment in onIndexChanged and position 1 to
     * BgMusicFragment2 in startScan.
     */
    public ArrayList<BaseMvpFragment> fragments = new ArrayList<>();

    /**
     * The result Intent carries no extras, so the caller learns only that the user confirmed.
     */
    public final void finishWithResult() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Returns true when v is one of the tab labels and the pager was moved; the styling then
     * follows through onPageSelected, and onClick skips its other branches.
     */
    public final boolean selectTabByView(View v) {
        for (int i = 0; i < tabButtons.length; i++) {
            if (tabButtons[i] == v) {
                viewPager.setCurrentItem(i);
                return true;
            }
        }
        return false;
    }

    public final void initPager() {

        Intent intent = getIntent();
        Tag tag = (Tag) intent.getSerializableExtra("tag");
        Scene scene = (Scene) intent.getSerializableExtra("scene");
        Tag category = (Tag) intent.getSerializableExtra("category");
        // Defaults to 2 when the launcher passed no from_type; onCreate reads the same extra with
        // the same default to decide whether the confirm button appears.
        int from_type = intent.getIntExtra("from_type", 2);

        TagPagerFragment tagPagerFragment = new TagPagerFragment();
        Bundle bundle = new Bundle();
        if (tag != null) {
            bundle.putSerializable("tag", tag);
        }

        if (scene != null) {
            bundle.putSerializable("scene", scene);
        }

        if (category != null) {
            bundle.putSerializable("category", category);
        }
        // from_type is always written, while the three optional extras are only added when they
        // are non-null.
        bundle.putSerializable("from_type", from_type);
        tagPagerFragment.setArguments(bundle);

        BgMusicFragment2 bgMusicFragment = new BgMusicFragment2();
        // Both fragments are given the same Bundle instance, so they receive identical arguments.
        bgMusicFragment.setArguments(bundle);
        fragments.add(tagPagerFragment);
        fragments.add(bgMusicFragment);

        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Called directly because the page-change listener is not told about the initial page when
        // the adapter is set.
        setTabState(0);
    }

    public final void exitPage() {
        finish();
    }

    public final void startScan() {
        BgMusicFragment2 bgFragment = (BgMusicFragment2) fragments.get(1);
        if (bgFragment != null) {
            bgFragment.retryLoad();
        }
    }

    /**
     * Only 0 and 1 restyle the tabs; any other value is stored in currentTab but leaves the views
     * unchanged.
     */
    public final void setTabState(int tab) {
        if (currentTab != tab) {
            currentTab = tab;
            if (currentTab == 0) {
                tabButtons[0].setTextColor(getResources().getColor(R.color.color_primary));
                tabButtons[0].setBackgroundResource(R.drawable.v6_left_hot_selected);
                tabButtons[1].setTextColor(getResources().getColor(R.color.text_title_white));
                tabButtons[1].setBackgroundResource(R.drawable.v6_right_scan_image);
                actionButton.setText("使用声明");

            } else if (currentTab == 1) {
                tabButtons[0].setTextColor(getResources().getColor(R.color.text_title_white));
                tabButtons[0].setBackgroundResource(R.drawable.v6_left_hot_image);
                tabButtons[1].setTextColor(getResources().getColor(R.color.color_primary));
                tabButtons[1].setBackgroundResource(R.drawable.v6_right_scan_selected);
                actionButton.setText("扫描");
            }
        }
    }

    public void showDeclarationDialog(boolean isCancelAble) {
        // The declaration text is formatted with the app name as its argument; the dialog shows a
        // single acknowledge button, and its confirm and cancel callbacks do nothing.
        AskDialog dialog = new AskDialog(this, "背景音乐使用声明", String.format(getString(com.iflytek.controlview.R.string.declaration_content), getString(R.string.app_name)), "我已阅读，并遵守声明内容", "", false);
        dialog.showSingleButton();
        dialog.setContentGravity(Gravity.LEFT);
        dialog.setContentTextSize(getResources().getDimension(com.iflytek.controlview.R.dimen.text_size_18sp));
        // Cancelable is left at the dialog's default when isCancelAble is true; only the
        // first-launch call from onCreate passes false.
        if (!isCancelAble) {
            dialog.setCancelable(false);
        }
        dialog.setListener(new AskDialog.AskDialogListener() {
            @Override
            public void onConfirmed() {
            }

            @Override
            public void onCancelled() {
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Tab clicks are handled first; the remaining views are matched by identity.
        if (!selectTabByView(v)) {
            if (v == backButton) {
                exitPage();
            } else if (v == actionButton) {
                // Any currentTab other than 0, including 1, triggers startScan.
                if (currentTab == 0) {
                    showDeclarationDialog(true);
                } else {
                    startScan();
                }
            } else if (v == confirmButton) {
                finishWithResult();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_music_tab);

        tabButtons[0] = (TextView) findViewById(R.id.tv_tab1);
        tabButtons[1] = (TextView) findViewById(R.id.tv_tab2);
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setOnClickListener(BgMusicSelectActivity.this);
        }

        backButton = (ImageView) findViewById(R.id.back_btn);

        actionButton = (TextView) findViewById(R.id.tv_complete);

        backButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.vp_players);
        viewPager.addOnPageChangeListener(this);
        // initPager must run after the tab labels, the action button and the pager are bound,
        // because its setTabState(0) call styles those views.
        BgMusicSelectActivity.this.initPager();

        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        BgMusic selected = (BgMusic) getIntent().getSerializableExtra("bgmusic");
        int isLocal = getIntent().getIntExtra("from_type", 2);

        // Confirm appears only when the caller passed a current BgMusic and a from_type other than
        // the default 2.
        if (selected != null && isLocal != 2) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }
        // Defaults to true, so on the first run the uncancellable declaration is shown and the
        // flag is then stored as false; later launches skip it.
        boolean showProtocl = (boolean) SharedPrefsHelper.get(this, "show_bg_protocal", true);
        if (showProtocl) {
            showDeclarationDialog(false);
            SharedPrefsHelper.put(this, "show_bg_protocal", false);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Covers both swipes and tab taps, since tab taps only move the pager.
        setTabState(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onIndexChanged(int index) {
        // Callback from BgMusicFragment; the index is forwarded to the tag page at position 0.
        TagPagerFragment bgmusicFagment = (TagPagerFragment) fragments.get(0);
        if (bgmusicFagment != null) {
            bgmusicFagment.findFirstLoadedFragment(index);
        }
    }
}
