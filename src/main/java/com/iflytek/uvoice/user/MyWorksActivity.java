/*
 * Two-page works screen. Page 0 is a MyWorksFragment and page 1 an AudioWorksFragment, with two
 * tab views kept in step with the pager. The action button puts the current page into a manage or
 * edit mode. It swaps the title panel for a label, disables the tabs and locks paging. The back
 * button or system back undoes this, and closes the activity only when no mode was active. On
 * create, a VIP info request may run under a progress dialog. When the user turns out not to be
 * VIP, a free-works query follows before the dialog closes. Both requests are cancelled in
 * onDestroy.
 */
package com.iflytek.uvoice.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.controlview.NoScrollViewPager;
import com.iflytek.domain.bean.Scene;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.http.request.FreeWorksQueryRequest;
import com.iflytek.uvoice.http.request.UserVipInfoRequest;
import com.iflytek.uvoice.http.result.FreeWorksQueryResult;
import com.iflytek.uvoice.http.result.UserVipInfoRequestResult;
import com.iflytek.uvoice.utils.VipUtils;

import java.util.ArrayList;

public class MyWorksActivity extends AnimationActivity {

	/**
	 * Static, so it is shared by every instance and outlives the activity. Each onCreate
	 * overwrites it from the "from.key" extra, with -1 when the extra is absent.
	 */
	public static int sourceKey = -1;

	public NoScrollViewPager viewPager;
	public TextView titleView, tipView;
	public TextView labelView;
	public ImageView iconView;
	public View panelView;
	public TextView tabOneView;
	public TextView tabTwoView;
	/**
	 * Entry i is the tab for pager page i; both entries are filled in initViews.
	 */
	public TextView[] tabViews = new TextView[2];
	
	public boolean inEditMode = false;
	/**
	 * Starts at -1 so that setCurrentTab(0) in initViews is not skipped by its equal-position
	 * early return.
	 */
	public int currentTab = -1;
	/**
	 * Order matters: index 0 must be the MyWorksFragment and index 1 the AudioWorksFragment,
	 * because the casts in handleBackPressed and actionClickListener assume it.
	 */
	public ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * Kept so a repeated requestWorks, and onDestroy, can cancel the request in flight.
	 */
	public UserVipInfoRequest worksRequest;
	/**
	 * Comes from the "from_type" extra. Only the value 10 allows the VIP query, and the value is
	 * passed on to both fragments.
	 */
	public int fromType = -1;

	public FreeWorksQueryRequest freeWorksRequest;
	public final void cancelFreeWorksRequest() {
		if (freeWorksRequest != null)
			freeWorksRequest.cancel();
	}
	
	/**
	 * Cancels any earlier free-works query so only one is in flight. It opens no dialog of its
	 * own; its callback closes the one opened in requestWorks.
	 */
	public final void requestFreeWorks() {
		cancelFreeWorksRequest();
		freeWorksRequest = new FreeWorksQueryRequest(freeWorksCallback);
		freeWorksRequest.start(this);
	}
	
	public ResultCallback freeWorksCallback = new ResultCallback() {

		@Override
		public void onResult(BaseHttpResult result, int errno) {
			// The result's requestSuccess is called, but the dialog is dismissed on every outcome,
			// error or not.
			if (errno == 0) {
				FreeWorksQueryResult worksResult = (FreeWorksQueryResult) result;
				worksResult.requestSuccess();
			} 
			dismissDialog2();
		}
		
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myworks);

		Intent intent = getIntent();
		Speaker mSpeaker = (Speaker) intent.getSerializableExtra("anchor");
		fromType = intent.getIntExtra("from_type", -1);
		Scene scene = (Scene) intent.getSerializableExtra(Scene.KEY);
		// A ring order query never triggers the VIP request, whatever the speaker or from_type.
		boolean isRing = isRingOrderQuery(intent, scene);
		// For example, from_type 10 with a VIP speaker and no ring query starts the request, while
		// from_type -1 does not.
		if (!isRing && VipUtils.isSpeakerVip(mSpeaker) && fromType == 10) {
			requestWorks();
		}
		
		// Must run before setupPager, because setupPager sets the adapter on the viewPager that
		// initViews looks up.
		initViews(); //设置我的作品结构
		setupPager(); // 设置Fragment
		
		sourceKey=getIntent().getIntExtra("from.key", -1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each cancel is null-checked, so it does no harm if a request was never started.
		cancelWorksRequest();
		cancelFreeWorksRequest();
	}

	public final void cancelWorksRequest() {
		if (worksRequest != null)
			worksRequest.cancel();
	}

	public final void requestWorks() {
		// The dialog shown here is closed by vipInfoCallback, or, on the free-works path, by
		// freeWorksCallback.
		showDialog(-1, false, 1);
		cancelWorksRequest();
		worksRequest = new UserVipInfoRequest(vipInfoCallback);
		worksRequest.start(this);
	}
	
	public ResultCallback vipInfoCallback = new ResultCallback() {

		@Override
		public void onResult(BaseHttpResult result, int errno) {
			if (errno == 0) {
				UserVipInfoRequestResult qryResult = (UserVipInfoRequestResult) result;
				// A VIP user closes the dialog here. A failed or non-VIP result leaves the dialog
				// up and chains to requestFreeWorks. A nonzero errno just closes the dialog.
				if (qryResult.requestSuccess() && VipUtils.isVip(qryResult)) {
					dismissDialog2();
				} else {
					requestFreeWorks();
				}
			} else {
				dismissDialog2();
			}

		}
	
		
	};

	@Override
	public void onBackPressed() {
		handleBackPressed();
	}
	
	/**
	 * Asks the current page's fragment whether it was in a mode, then re-enables the tabs and
	 * paging. It finishes only if neither the activity's inEditMode nor the fragment reported a
	 * mode. For example, on tab 1, if cancelEditMode returns true the screen stays; if it returns
	 * false and inEditMode is false, it closes. A currentTab other than 0 or 1 finishes at once.
	 */
	public final void handleBackPressed() {
		// Boxed so it can hold a null from isInManageMode, which case 0 maps to false before the
		// final check.
		Boolean actionBarInCheckMode = false;
		switch (currentTab) {
		case 0:
			actionBarInCheckMode = ((MyWorksFragment) fragments.get(0)).isInManageMode();
			setControlsEnabled(true);
			viewPager.setNoScroll(false);
			if (actionBarInCheckMode == null) actionBarInCheckMode = false;
			break;
		case 1:
			actionBarInCheckMode = ((AudioWorksFragment) fragments.get(1)).cancelEditMode();
			setControlsEnabled(true);
			viewPager.setNoScroll(false);
			break;
		default:
			finish();
			return;
		}
		if(!inEditMode && !actionBarInCheckMode)
			finish();
	}
	
	/**
	 * Wires the click listeners on the two tabs, the action view and the back view. It ends with
	 * setCurrentTab(0) and setEditMode(false), which need every view above already found.
	 */
	public final void initViews() {
		viewPager = (NoScrollViewPager) findViewById(R.id.myworks_page_viewpager);
		viewPager.addOnPageChangeListener(pageChangeListener);
		

		titleView = (TextView) findViewById(R.id.title_view);
		tipView = (TextView)findViewById(R.id.toptip_view);
		labelView = (TextView)findViewById(R.id.titleplus_view);
		iconView = (ImageView) findViewById(R.id.back_imageview);
		panelView = findViewById(R.id.titleplus_panel);
		
		findViewById(R.id.action_view).setOnClickListener(actionClickListener);
		findViewById(R.id.back_view).setOnClickListener(backClickListener);
		
		tabOneView = (TextView)findViewById(R.id.myworks_audio_label);
		tabTwoView = (TextView)findViewById(R.id.myworks_text_label);
		tabViews[0] = tabOneView;
		tabViews[1] = tabTwoView;
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setOnClickListener(tabClickListener);
		}
		
		setCurrentTab(0);
		setEditMode(false);
	}
	
	/**
	 * Both fragments share one argument Bundle: work_id, from_type, the Scene and qry_type 2. If
	 * the intent is null, neither fragment gets arguments.
	 */
	public final void setupPager() {
		Intent intent = this.getIntent();
		Fragment audioWorkFragment = Fragment.instantiate(this, AudioWorksFragment.class.getName());
		Fragment textWorksFragment = Fragment.instantiate(this, MyWorksFragment.class.getName());

		if (intent != null) {

			Bundle worksIntent = new Bundle();

			worksIntent.putString("work_id",
					intent.getStringExtra("key_work_id"));

			worksIntent.putInt("from_type", fromType);
			worksIntent.putSerializable(Scene.KEY, intent.getSerializableExtra(Scene.KEY));

			worksIntent.putInt("qry_type", 2);
			// A copy is taken here, so "loc_video", added on the next lines, reaches only the
			// MyWorksFragment's arguments.
			audioWorkFragment.setArguments(new Bundle(worksIntent));
			int from_video = intent.getIntExtra("loc_video", -1);
			worksIntent.putInt("loc_video", from_video);
			textWorksFragment.setArguments(worksIntent);

		}
		
		fragments.add(0, textWorksFragment);
		fragments.add(1, audioWorkFragment);
		// The adapter serves pages straight from fragments, so the page count is the list size, 2.
		FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount () {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

		};
		viewPager.setAdapter(adapter);

	}

	public final boolean isRingOrderQuery(Intent intent, Scene scene) {
		// A null scene gives false. Otherwise it needs isRing equal to 1 and the "qry_order_state"
		// extra true.
		return scene != null && scene.getIsRing() == 1 && intent.getBooleanExtra("qry_order_state", false);
	}
	
	/**
	 * Editing shows the cancel title, locks paging and disables the controls; leaving restores the
	 * works title. In this file it is called only with false, from initViews.
	 */
	public void setEditMode(boolean editing) {
		inEditMode = editing;
		titleView.setText(getString(inEditMode ? R.string.actionbar_action_cancel : R.string.text_works));
		viewPager.setNoScroll(inEditMode);
		setControlsEnabled(!inEditMode);
	}
	
	public final void setCurrentTab(int position) {
		// A repeat of the current position is a no-op, so the tab styling is not reapplied.
		if (currentTab == position)
			return;
		currentTab = position;
		// The selected tab gets tab_text_color1 with its selected drawable, and the other gets
		// white text with the _normal drawable. Positions other than 0 and 1 update currentTab but
		// change no styling.
		if (currentTab == 0) {
			tabViews[0].setTextColor(getResources().getColor(R.color.tab_text_color1));
			tabViews[0].setBackgroundResource(R.drawable.user_myworks_tab_left);
			tabViews[1].setTextColor(getResources().getColor(R.color.white));
			tabViews[1].setBackgroundResource(R.drawable.user_myworks_tab_right_normal);
		} else if (currentTab == 1) {
			tabViews[0].setTextColor(getResources().getColor(R.color.white));
			tabViews[0].setBackgroundResource(R.drawable.user_myworks_tab_left_normal);
			tabViews[1].setTextColor(getResources().getColor(R.color.tab_text_color1));
			tabViews[1].setBackgroundResource(R.drawable.user_myworks_tab_right);
		}
	}
	
	/**
	 * Disabling hides the back icon and shows the tip view, and enabling does the reverse; the two
	 * tabs are disabled alongside.
	 */
	public final void setControlsEnabled(boolean enable) {
		tabOneView.setEnabled(enable);
		tabTwoView.setEnabled(enable);
		
		iconView.setVisibility(enable ? View.VISIBLE : View.GONE);
		tipView.setVisibility(enable ? View.GONE : View.VISIBLE);
	}

	
	public final void showLabel(String text) {
		labelView.setText(text);
		panelView.setVisibility(View.GONE);
		labelView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * On tab 0, it locks the screen and labels it by the MyWorksFragment's inner tab (0 audio, 1
	 * video, 2 H5), then calls that fragment's handleBackPressed. Any other inner tab leaves the
	 * panel visible. On tab 1, it always shows the label, but enters edit mode only when the
	 * AudioWorksFragment has results; otherwise the fragment is set out of edit mode and the
	 * controls stay enabled.
	 */
	public View.OnClickListener actionClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (currentTab) {
			case 0:
				setControlsEnabled(false);
				viewPager.setNoScroll(true);
				int type = ((MyWorksFragment) fragments.get(0)).getCurrentTab();
				switch(type) {
				case 0:
					showLabel("音频配音作品");
					break;
				case 1:
					showLabel("视频配音作品");
					break;
				case 2:
					showLabel("H5作品");
					break;
				}
				((MyWorksFragment) fragments.get(0)).handleBackPressed();
				break;
			case 1:
				labelView.setText("真人配音作品");
				panelView.setVisibility(View.GONE);
				labelView.setVisibility(View.VISIBLE);
				if (((AudioWorksFragment) fragments.get(1)).hasResults()) {
					setControlsEnabled(false);
					viewPager.setNoScroll(true);
					((AudioWorksFragment) fragments.get(1)).toggleEditMode();
				} else {
					((AudioWorksFragment) fragments.get(1)).setEditMode(false);
				}
				break;
			}
		}
		
	};
	
	public View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Puts the title panel back before running the same path as the system back button.
			panelView.setVisibility(View.VISIBLE);
			labelView.setVisibility(View.GONE);
			handleBackPressed();
		}
		
	};
	
	public View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			for (int i = 0; i < tabViews.length; i++) {
				if (tabViews[i] == v) {
					// Only the pager is moved here. The tab styling follows through
					// onPageSelected, so taps and swipes share one path.
					viewPager.setCurrentItem(i);
				}
			}
		}
		
	};
	
	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener () {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the tab highlight in step with the page, whether the change came from a swipe
			// or a tab tap.
			setCurrentTab(position);
		}
		
	};
}
