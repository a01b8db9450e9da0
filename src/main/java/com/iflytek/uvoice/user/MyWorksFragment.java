/*
 * Shows three child work lists (audio, video and H5 works) in a NoScrollViewPager under a custom
 * three-tab bar, and selectTab keeps the pager position, currentTab and tab colours in step. The
 * lifecycle order matters. onCreate reads the arguments and the video-tab resource flag.
 * onViewCreated finds the views, builds the fragment list and the adapter, and may pick a tab from
 * RecordingStateHolder flags. onActivityCreated then applies any requested tab and resubmits
 * cached offline synthesis results. The back and manage-mode helpers cast the children by their
 * fixed indices 0, 1 and 2.
 */
package com.iflytek.uvoice.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.commonactivity.FragmentListPagerAdapter;
import com.iflytek.controlview.NoScrollViewPager;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.OfflineQryParm;
import com.iflytek.domain.bean.Scene;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.OfflineWorkParmCache;
import com.iflytek.uvoice.create.diyh5.works.H5WorksListFragment;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.RecordingStateHolder;
import com.iflytek.uvoice.helper.SunflowerHelper;
import com.iflytek.uvoice.http.request.WorksSynthRetOfflineRequest;

import java.util.ArrayList;
import android.app.Activity;

/**
 * @Description 我的作品, Fragment形式
 */
public class MyWorksFragment extends BaseMvpFragment implements View.OnClickListener{
    /**
     * When non-null, the audio child receives it along with extras from the host intent.
     */
    public Scene scene;
    /**
     * Stays -1 without arguments; a value of 10 skips submitOfflineWorks in initTab.
     */
    public int fromType = -1;

    public View tabBar;
    public NoScrollViewPager viewPager;
    public View dotVideo, dotAudio, dotWorks;
    public ArrayList<BaseMvpFragment> fragments = new ArrayList<BaseMvpFragment>();
    public TextView[] tvTab = new TextView[3];
    public View[] vTab ={null, null, null};
    /**
     * Starts at 0, so a first selectTab(0) only clears the audio dot and returns before it touches
     * the pager or the tab colours.
     */
    public int currentTab = 0;
    public int locTab = -1;    // 进入到哪个Tab，Audio=0, Video=1, Works=2

    /**
     * Recomputed in onCreate: true only when the string resource equals "1".
     */
    public boolean hasVideoTab = true;

    /**
     * Bound to the looper of the thread that constructs the fragment; it posts the delayed toast
     * in onActivityResult.
     */
    public final Handler handler = new Handler();

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Needs the views from onViewCreated. Locking paging keeps a swipe from leaving a child that
     * is in edit mode.
     */
    public void hideTabBar(){
        tabBar.setVisibility(View.GONE);
        viewPager.setNoScroll(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so selectTab finds its views and fragments in place.
        initTab();
    }

    /**
     * Audio is added at 0, video at 1 and H5 works at 2; selectTab and handleBackPressed cast by
     * these positions.
     */
    public final void addFragments(){
        BaseMvpFragment audioFragment = new AudioWorksFragment();
        if (scene != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(Scene.KEY, scene);
            // Stored as a Serializable String, which is null when the host intent has no work_id
            // extra.
            bundle.putSerializable("work_id", hostActivity.getIntent().getStringExtra("work_id"));
            bundle.putBoolean("qry_order_state", hostActivity.getIntent().getBooleanExtra("qry_order_state", false));
            bundle.putInt("qry_type", 1);
            bundle.putInt("from_type", fromType);
            audioFragment.setArguments(bundle);
        }
        fragments.add(0, audioFragment);

        if (hasVideoTab) {
            BaseMvpFragment videoFragment = new VideoWorksFragment();
            fragments.add(1, videoFragment);
        } else {
            // Keeps works at index 2; the tab bar stays hidden and paging locked.
            fragments.add(1, new VideoWorksFragment());
            //隐藏Tab
            hideTabBar();
        }

        BaseMvpFragment worksFragment = new H5WorksListFragment();
        fragments.add(2, worksFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 with RESULT_OK is handled: the toast is posted 200 ms later, and audio
        // output pauses at once.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showToast(R.string.no_perm_back_route_privacy);
                }
            }, 200L);
            AudioWorksFragment audioFragment = (AudioWorksFragment) fragments.get(0);
            audioFragment.pauseOutput();
            return;
        }

    }

    @Override
    public void onClick(View v) {
        // Only the three text labels are registered, so clicks map label to position.
        if (v == tvTab[1]) {
            selectTab(1);
        } else if (v == tvTab[0]) {
            selectTab(0);
        } else if (v == tvTab[2]) {
            selectTab(2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            scene = (Scene) bundle.getSerializable(Scene.KEY);
            // getInt returns 0 for a missing key, so a bundle without loc_video sets locTab to 0
            // and requests the audio tab; locTab stays -1 only when there are no arguments.
            fromType = bundle.getInt("from_type");
            locTab = bundle.getInt("loc_video");
        }

        String mShowVideo = getString(R.string.my_works_activity_name_video_band);
        // TextUtils.equals is null-safe, so a null resource string just gives false.
        hasVideoTab = TextUtils.equals("1", mShowVideo);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_works_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the SunflowerHelper session with two fixed ids when the fragment is destroyed.
        SunflowerHelper.endSession(hostActivity, "0801000_07", "0801000_06");
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        tabBar = rootView.findViewById(R.id.layout_tabs);
        viewPager = (NoScrollViewPager) rootView.findViewById(R.id.viewpager);
        dotVideo = rootView.findViewById(R.id.dot_video);
        dotAudio = rootView.findViewById(R.id.dot_audio);
        dotWorks = rootView.findViewById(R.id.dot_works);
        tvTab[0] = (TextView) rootView.findViewById(R.id.tab_audio);
        tvTab[1] = (TextView) rootView.findViewById(R.id.tab_video);
        tvTab[2] = (TextView) rootView.findViewById(R.id.tab_works);
        vTab[0] = rootView.findViewById(R.id.btn_tab_audio);
        vTab[1] = rootView.findViewById(R.id.btn_tab_video);
        vTab[2] = rootView.findViewById(R.id.btn_tab_works);

        // Must come before the adapter is created so that the adapter receives the filled list.
        addFragments();

        // Swipes go through selectTab, so the tab bar and currentTab follow the pager.
        viewPager.addOnPageChangeListener(pageChangeListener);
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        // Only without a requested tab: isReady picks audio, and also shows the video dot if
        // isActive; otherwise isActive alone picks video. Because locTab is -1, initTab later
        // leaves this choice alone.
        if (locTab == -1) {
            if (RecordingStateHolder.getInstance().isReady()) {
                selectTab(0);
                if (RecordingStateHolder.getInstance().isActive()) {
                    //小红点显示
                    dotVideo.setVisibility(View.VISIBLE);
                }
            } else if (RecordingStateHolder.getInstance().isActive()) {
                selectTab(1);
            }
        }

        for (int i = 0; i < 3; i++) {
            tvTab[i].setOnClickListener(this);
        }
    }

    /**
     * Shows the tab bar first, then asks the current child to leave its edit, select or manage
     * mode and returns that child's answer. It returns false if currentTab is outside 0–2 or a
     * cast or call throws.
     */
    @Nullable
    public Boolean isInManageMode() {
        showTabBar();
        try {
            if (currentTab == 0) {
                return ((AudioWorksFragment) fragments.get(0)).cancelEditMode();
            } else if (1 == currentTab) {
                return ((VideoWorksFragment) fragments.get(1)).exitSelectMode();
            } else if (2 == currentTab) {
                return ((H5WorksListFragment) fragments.get(2)).handleBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void initTab() {
        //选中默认tab
        int loc = locTab;
        // Values other than 0–2, such as -1, keep the tab chosen in onViewCreated.
        if (loc == 0) {
            selectTab(0);
        } else if (loc == 1) {
            selectTab(1);
        } else if (loc == 2) {
            selectTab(2);
        }

        if (fromType != 10) {
            submitOfflineWorks();
        }
    }

    /**
     * If the current child has items, toggles its edit, select or manage mode and hides the tab
     * bar; otherwise it forces that mode off.
     */
    public void handleBackPressed() {
        if(currentTab == 0) {
            if (((AudioWorksFragment) fragments.get(0)).hasResults()) {
                ((AudioWorksFragment) fragments.get(0)).toggleEditMode();
                hideTabBar();
            } else {
                ((AudioWorksFragment) fragments.get(0)).setEditMode(false);
            }
        } else if(1 == currentTab) {
            if (((VideoWorksFragment) fragments.get(1)).hasWorkItems()) {
                ((VideoWorksFragment) fragments.get(1)).onDeleteButtonClick();
                hideTabBar();
            } else {
                ((VideoWorksFragment) fragments.get(1)).setSelectModeUi(false);
            }
        } else if (2 == currentTab) {
            if (((H5WorksListFragment) fragments.get(2)).hasWorks()) {
                ((H5WorksListFragment) fragments.get(2)).onManageClicked();
                hideTabBar();
            } else {
                ((H5WorksListFragment) fragments.get(2)).setManageMode(false);
            }
        }
    }

    /**
     * The dot and the RecordingStateHolder flag are cleared even when the tab is already current.
     * Only a real change resets the children's modes, moves the pager and recolours the tabs.
     */
    public final void selectTab(int position) {
        if (position == 1) {
            dotVideo.setVisibility(View.GONE);
            RecordingStateHolder.getInstance().isActivity = false;
        } else if (position == 0) {
            dotAudio.setVisibility(View.GONE);
            RecordingStateHolder.getInstance().isReady = false;
        } else if (position == 2) {
            dotWorks.setVisibility(View.GONE);
            RecordingStateHolder.getInstance().isReady = false;
        }

        if (currentTab == position) {
            return;
        }

        ((AudioWorksFragment) fragments.get(0)).exitEditMode();
        // The video child's select mode is cancelled only when the video tab exists.
        if (hasVideoTab) {
            ((VideoWorksFragment) fragments.get(1)).cancelSelectMode();
        }
        ((H5WorksListFragment)fragments.get(2)).cancelManageMode();
        if (hasVideoTab) {
            ((H5WorksListFragment)fragments.get(2)).cancelManageMode();
        }
        // Does nothing when hasVideoTab is false, so the bar hidden in addFragments stays hidden.
        showTabBar();

        viewPager.setCurrentItem(position);
        currentTab = position;

        for (int i = 0; i < 3; i++) {
            // The selected tab shows its indicator view and theme green text; the others get an
            // invisible indicator and gray text.
            if (i == position) {
                vTab[i].setVisibility(View.VISIBLE);
                tvTab[i].setTextColor(hostActivity.getResources().getColor(R.color.theme_green));
            } else {
                vTab[i].setVisibility(View.INVISIBLE);
                tvTab[i].setTextColor(hostActivity.getResources().getColor(R.color.gray_40));
            }
        }
    }

    /**
     * Null checks let this run before onViewCreated; without a video tab the bar and paging lock
     * are left as they are.
     */
    public final void showTabBar() {
        if (hasVideoTab) {
            if (tabBar != null) {
                tabBar.setVisibility(View.VISIBLE);
            }

            if (viewPager != null) {
                viewPager.setNoScroll(false);
            }
        }

    }


    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };


    /******************* 合成作品后返回的未及时提交作品列表 ***************/
    /**
     * 提交离线作品的返回结果到服务器
     */
    public final void submitOfflineWorks() {
        // Each non-null cached entry gets its own request. An entry leaves the cache only on a
        // successful reply, so failed ones are retried on a later initTab.
        OfflineWorkParmCache cache = CacheForEverHelper.getOfflineWorkParm();
        if (cache == null || cache.list.isEmpty()) {
            return;
        }
        int size = cache.list.size();
        for (int i = 0; i < size; i++) {
            // Final so that the callback can remove this exact entry once the request succeeds.
            final OfflineQryParm work = cache.list.get(i);
            if (work == null)
                continue;
            WorksSynthRetOfflineRequest request = new WorksSynthRetOfflineRequest(
                    new ResultCallback() {
                        @Override
                        public void onResult(BaseHttpResult result, int seqid) {
                            if (((BaseResult) result).requestSuccess()) {
                                CacheForEverHelper.removeOfflineWork(work);
                            }
                        }
                    }, work.works_id, work.audio_url, work.audio_duration, work.bgmusic_url);
            request.start(hostActivity);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int reqId) {
    }
}
