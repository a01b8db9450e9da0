/*
 * Shows the user's works as three pages, audio, video and H5, in a ViewPager whose swiping can be
 * locked, under a tab bar of labels, indicators and red dots. onCreate reads the scene, origin
 * type and optional tab from the arguments. onViewCreated builds the child list fragments and, if
 * no tab was requested, picks one from the RecordingStateHolder flags. onActivityCreated then
 * applies any requested tab and resends cached offline synthesis results. Tab clicks and swipes
 * both go through switchTab. The host drives edit mode through submitCurrentTab, which hides the
 * bar and locks paging, and back handling through getCurrentTabResult, which restores them.
 */
package com.iflytek.uvoice.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.commonactivity.BaseFragment;
import com.iflytek.commonactivity.MyFragmentPagerAdapter;
import com.iflytek.controlview.NoScrollViewPager;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.OfflineQryParm;
import com.iflytek.domain.bean.Scene;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.OfflineWorkParmCache;
import com.iflytek.uvoice.create.diyh5.works.H5WorksFragment;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.SunflowerHelper;
import com.iflytek.uvoice.helper.RecordingStateHolder;
import com.iflytek.uvoice.http.request.WorksSynthRetOfflineRequest;

import java.util.ArrayList;

public class VirtualMyWorksViewFragment extends BaseFragment implements View.OnClickListener {

	private NoScrollViewPager viewPager;
	private View tabLayout;

	/**
	 * Indexed 0 audio, 1 video, 2 H5, the same positions the fragments list uses.
	 */
	private TextView tabViews[] = new TextView[3];
	private View indicators[] = new View[3];

	private View voiceRedPoint, videoRedPoint,h5RedPoint;

	private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
	/**
	 * Starts at 0, so a first switchTab(0) only clears the audio red dot; it skips the pager,
	 * indicator and reset work because the index has not changed.
	 */
	private int currentIndex = 0;
    private Scene scene;
	/**
	 * -1 means no tab was requested; 0, 1 and 2 are applied in onInit.
	 */
	private int locVideo = -1;
	/**
	 * A value of 10 makes onInit skip resending offline works.
	 */
	private int fromType = -1;

	private boolean supportVideo=true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (null != bundle) {
			// Bundle.getInt yields 0 for a missing key, so a bundle without "loc_video" gives
			// locVideo 0 and forces the audio tab; -1 is kept only when there are no arguments at
			// all.
			scene = (Scene) bundle.getSerializable(Scene.KEY);
			fromType = bundle.getInt("from_type");
			locVideo = bundle.getInt("loc_video");
		}
		// Any resource value other than exactly "1" turns off video support, which keeps the tab
		// bar hidden.
		supportVideo = TextUtils.equals("1", getString(R.string.support_video));//是否支持视频作品
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_myworks_virtual, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		tabLayout = view.findViewById(R.id.ll_tab);
		viewPager = (NoScrollViewPager) view.findViewById(R.id.viewpager_works);
		voiceRedPoint = view.findViewById(R.id.iv_audio_redpoint);
		videoRedPoint = view.findViewById(R.id.iv_video_redpoint);
		h5RedPoint = view.findViewById(R.id.iv_h5_redpoint);

		tabViews[0] = (TextView) view.findViewById(R.id.tv_audio);
		tabViews[1] = (TextView) view.findViewById(R.id.tv_video);
		tabViews[2] = (TextView) view.findViewById(R.id.tv_h5);
		indicators[0] = view.findViewById(R.id.audio_indicator);
		indicators[1] = view.findViewById(R.id.video_indicator);
		indicators[2] = view.findViewById(R.id.h5_indicator);

		// Must run before the adapter is built, because the adapter gets this list. It must also
		// follow the lookups above, since it may call hideTabBar on tabLayout.
		initFragments();

		// Routes user swipes into switchTab, so a swipe and a tab tap update the labels and red
		// dots the same way.
		viewPager.addOnPageChangeListener(pageChangeListener);
		viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments));
		// When ready is set, audio is chosen and the video dot is shown if active is also set;
		// otherwise active alone opens video. switchTab clears the flag of the tab it opens.
		if (locVideo == -1) {//非定位作品，选中有提示的作品
			if (RecordingStateHolder.getInstance().isReady()) {
				switchTab(0);
				if (RecordingStateHolder.getInstance().isActive()) {
					videoRedPoint.setVisibility(View.VISIBLE);
				}
			} else if (RecordingStateHolder.getInstance().isActive()) {
				switchTab(1);
			}
		}

		for (int i = 0; i < 3; i++) {
			tabViews[i].setOnClickListener(this);
		}

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so an explicitly requested tab overrides the one picked from
		// the red-dot flags.
		onInit();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initFragments() {
		BaseFragment audioWorksFragment = new AudioWorksFragment();//我的音频
		if (scene != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable(Scene.KEY, scene);
			// The work id and order-query flag are copied from the hosting activity's intent, and
			// only when a scene was passed.
			bundle.putSerializable("work_id", activity.getIntent().getStringExtra("work_id"));
			bundle.putBoolean("qry_order_state", activity.getIntent().getBooleanExtra("qry_order_state", false));
			bundle.putInt("", 1);
			bundle.putInt("from_type", fromType);
			audioWorksFragment.setArguments(bundle);
		}
		// Explicit indices fix the positions that switchTab, submitCurrentTab and
		// getCurrentTabResult rely on when they cast fragments.get(0), get(1) and get(2).
		fragments.add(0, audioWorksFragment);
        if(supportVideo) {
            VideoWorksFragment videoWorksFragment = new VideoWorksFragment();//我的视频
            fragments.add(1, videoWorksFragment);
        }else {
           // Keeps works at index 2; the tab bar stays hidden and paging locked.
           fragments.add(1, new VideoWorksFragment());
           hideTabBar();
        }
        H5WorksFragment h5WorksFragment = new H5WorksFragment();
        fragments.add(2,h5WorksFragment);

	}

	/**
	 * Clears the red dot and holder flag for the chosen tab on every call. Only when the index
	 * differs does it reset children, show the bar, move the pager and recolor the tabs.
	 */
	private void switchTab(int index) {
		if (index == 1) {
			videoRedPoint.setVisibility(View.GONE);
			RecordingStateHolder.getInstance().isActivity = false;
		} else if (index == 0) {
			voiceRedPoint.setVisibility(View.GONE);
			RecordingStateHolder.getInstance().isReady = false;
		}else if(index == 2){
			h5RedPoint.setVisibility(View.GONE);
			RecordingStateHolder.getInstance().isReady = false;
		}
		if (currentIndex != index) {
			((AudioWorksFragment) fragments.get(0)).resetEditState();
			if(supportVideo){
                ((VideoWorksFragment) fragments.get(1)).resetEditState();
            }
            ((H5WorksFragment)fragments.get(2)).resetEditState();
            if(supportVideo){
                ((H5WorksFragment)fragments.get(2)).resetEditState();
            }
            // showTabBar does nothing while video is unsupported, so in that mode the bar stays
            // hidden and paging stays locked.
            showTabBar();//显示TabLabel

			viewPager.setCurrentItem(index);
			currentIndex = index;
			//切换主页小尾巴
			for (int i = 0; i < 3; i++) {
				if (i == index) {
					indicators[i].setVisibility(View.VISIBLE);
					tabViews[i].setTextColor(activity.getResources().getColor(R.color.client_color));
				} else {
					indicators[i].setVisibility(View.INVISIBLE);
					tabViews[i].setTextColor(activity.getResources().getColor(R.color.gray_666666));
				}
			}
		}
	}

	@Override
	protected void onInit() {
		if (locVideo == 0) {
			switchTab(0);
		} else if (locVideo == 1) {
			switchTab(1);
		}else if (locVideo == 2) {
			switchTab(2);
		}
        // Origin type 10 skips the resend; every other origin, including the default -1, triggers
        // it.
        if (fromType != 10) {
            submitOfflineWorks();
        }
	}

	/**
	 * Posts one request per non-null cached parameter set. A set is removed from the cache only
	 * when its own request succeeds, so failed ones stay for the next time this runs.
	 */
	private void submitOfflineWorks() {
        OfflineWorkParmCache offCache = CacheForEverHelper.getOfflineWorkParm();
        if (null == offCache||offCache.list.isEmpty()) {
            return;
        }
        int size = offCache.list.size();
        for (int i = 0; i < size; i++) {
            final OfflineQryParm parm = offCache.list.get(i);
            if (null == parm) {
                continue;
            }
            new WorksSynthRetOfflineRequest(
                    new HttpCallback() {
                        @Override
                        public void onHttpResult(BaseHttpResult hresult, int errcode) {
                            if (((BaseResult) hresult).requestSuccess()) {
                                CacheForEverHelper.removeOfflineWork(parm);
                            }
                        }
                    },
                    parm.works_id, parm.audio_url, parm.audio_duration, parm.bgmusic_url).postRequest(activity);
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request code 1 is handled. The list is refreshed at once,
		// and the toast is posted 200 ms later through handler3.
		if(resultCode== Activity.RESULT_OK &&requestCode== 1){
			handler3.postDelayed(new Runnable() {
				@Override
				public void run() {
					showToast(R.string.qroutput_scan_success);
				}
			},200);
			((AudioWorksFragment) fragments.get(0)).refreshWorks();
		}

	}

	/**
	 * Edit mode is entered, and the tab bar hidden, only when the current list has works; an empty
	 * list is forced out of edit mode and the bar stays as it is.
	 */
	public void submitCurrentTab() {
		if (currentIndex == 0) {
			if (((AudioWorksFragment) fragments.get(0)).hasWorks()) {
				((AudioWorksFragment) fragments.get(0)).enterEditMode();
				hideTabBar();//隐藏TabLabel
			} else {
				((AudioWorksFragment) fragments.get(0)).setEditMode(false);
			}
		} else if (1 == currentIndex) {
			if (((VideoWorksFragment) fragments.get(1)).hasWorks()) {
				((VideoWorksFragment) fragments.get(1)).enterEditMode();
				hideTabBar();//隐藏TabLabel
			} else {
				((VideoWorksFragment) fragments.get(1)).setEditMode(false);
			}
		}else if (2 == currentIndex) {
			if (((H5WorksFragment) fragments.get(2)).hasWorks()) {
				((H5WorksFragment) fragments.get(2)).enterEditMode();
				hideTabBar();//隐藏TabLabel
			} else {
				((H5WorksFragment) fragments.get(2)).setEditMode(false);
			}
		}

	}

	@Override
	public void onClick(View view) {
		if (view == tabViews[1]) {
			switchTab(1);
		} else if (view == tabViews[0]) {
			switchTab(0);
		}else if (view == tabViews[2]) {
			switchTab(2);
		}
	}

	/**
	 * Shows the bar first, then returns the current child's handleBack result. Any exception while
	 * doing so is printed, and false is returned, as it is for an index outside 0 to 2.
	 */
	@Nullable
	public Boolean getCurrentTabResult() {
		showTabBar();
		try {
			if (currentIndex == 0) {
				return ((AudioWorksFragment) fragments.get(0)).handleBack();
			} else if (1 == currentIndex) {
				return  ((VideoWorksFragment) fragments.get(1)).handleBack();
			} else if (2 == currentIndex) {
				return  ((H5WorksFragment) fragments.get(2)).handleBack();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Paired with showTabBar. Hiding also locks paging, so the user cannot swipe away while a list
	 * is in edit mode.
	 */
	public void hideTabBar() {
		tabLayout.setVisibility(View.GONE);
		viewPager.setNoScroll(true);
	}

	/**
	 * The null checks let this run before onViewCreated has set the views.
	 */
	private void showTabBar() {
        if(supportVideo){
            if (null != tabLayout) {
                tabLayout.setVisibility(View.VISIBLE);
            }
            if (null != viewPager) {
                viewPager.setNoScroll(false);
            }
        }

	}

	/**
	 * Returns the index of the selected tab.
	 */
	public int tryLazyLoad() {
		return currentIndex;
	}

	@Override
	public void onDismissed(LoadingDialog dialog, int which) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the statistics session for this page.
		SunflowerHelper.endSession(activity, "", "");//结束统计页面
	}

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int index) {
			switchTab(index);
			return;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			return;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			return;
		}
	};

	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * builds the fragment.
	 */
	protected final Handler handler3 = new Handler();

}
