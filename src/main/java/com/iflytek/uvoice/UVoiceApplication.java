/*
 * Application object that sets up process-wide services at startup and holds state shared by the
 * rest of the app. The constructor records the singleton and a random short id, and
 * attachBaseContext runs provider setup before the base context is attached. onCreate then, in a
 * fixed order, loads configuration, user and VIP data, settings, the environment SDK with its
 * privacy flag, logging and image loading. The class also owns the binding to PlayerService, which
 * getPlayerService creates lazily. It keeps a lazily built UVoiceHelper that logout discards, and
 * a lifecycle callback that counts started activities.
 */
package com.iflytek.uvoice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import app.bootstrap.AppInitializer;

import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.UuidUtils;
import com.iflytek.commonbiz.AppContextHolder;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.commonbiz.utils.LyricUtils;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.config.AuthorizeInfo;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.config.VipUserManager;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.uvoice.create.helper.DialogShowRecorder;
import com.iflytek.uvoice.helper.AppConfigHelper;
import com.iflytek.uvoice.helper.UVoiceHelper;
import com.iflytek.uvoice.privacy.PrivacyStatistics;
import com.iflytek.uvoice.res.presenter.CreateWorkPresenter;
import com.iflytek.uvoice.utils.DeviceUuid;
import com.iflytek.uvoice.utils.ProviderInstaller;
import com.iflytek.uvoice.utils.SettingsStore;
import com.iflytek.ys.core.log.SdkLog;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UVoiceApplication extends MultiDexApplication {
	private static final String TAG = "UVoiceApplication";
	/**
	 * Assigned in the constructor, so getAppContext and initUtilities only work once the
	 * application object has been constructed.
	 */
	public static UVoiceApplication instance;
	public String shortId;
	public int activityCount;

	public UVoiceHelper helper;

	public PlayerService playerService;
	public PlayerServiceConnection playerServiceConnection;
	public AppInitializer startupInitializer = new AppInitializer();

	public PlayerService getPlayerService() {
		// Binding reports the service asynchronously through onServiceConnected, so the call that
		// starts a rebind still returns null. Unbinding first clears playerServiceBound, which
		// would otherwise stay true after a disconnect and make bindPlayerService do nothing.
		if (playerService == null) {
			unbindPlayerService();
			bindPlayerService();
		}
		return playerService;
	}

	public UVoiceApplication() {
		super();
		instance = this;
		// The first 16 characters of a random UUID, new on every process start; getShortId takes
		// its value from DeviceUuid instead.
		shortId = UuidUtils.randomUuid().substring(0, 16);
		FolderMgr.getInstance().setUserId(shortId);
	}

	public static synchronized UVoiceApplication getInstance() {
		if (instance == null) {
			// The constructor assigns instance itself, so the object created here is the one that
			// gets stored and returned.
			instance = new UVoiceApplication();
		}
		return instance;
	}

	@Override
	public void attachBaseContext(Context base) {
		try {
			// Runs before super.attachBaseContext. Any exception is only printed, so startup
			// continues without it.
			ProviderInstaller.init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.attachBaseContext(base);
	}

	/** The key of the encrypted synthesis caches, which outlive the process: the install's id, not this process's. */
	public String getShortId() {
		return DeviceUuid.getUuid().substring(0, 16);
	}

	public UVoiceHelper getDataHelper() {
		// Built on first use, and built again after logout clears the field.
		if (helper == null) {
			helper = new UVoiceHelper();
		}

		return helper;
	}

	public UVoiceHelper getUpgradeHolder() {
		return getDataHelper();
	}

	public UVoiceHelper getUpgradeManager() {
		return getDataHelper();
	}

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}

	public boolean playerServiceBound = false;

	public class PlayerServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			playerService = ((PlayerService.LocalBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only the reference is dropped; playerServiceBound stays true, so the next
			// getPlayerService unbinds and then binds again.
			playerService = null;
		}
	};

	@SuppressLint("NewApi")
	public void bindPlayerService() {
		if (!playerServiceBound) {
			playerServiceConnection = new PlayerServiceConnection();
			Intent intent = new Intent(this, PlayerService.class);
			// Starting the service as well as binding to it keeps it running after unbindService,
			// because a started service runs until it is stopped.
			startService(intent);
			// The flag takes the result of bindService, so a failed bind leaves it false and a
			// later call tries again.
			playerServiceBound = bindService(intent, playerServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	public void unbindPlayerService() {
		if (playerServiceBound && playerServiceConnection != null) {
			unbindService(playerServiceConnection);
			playerServiceBound = false;
			playerServiceConnection = null;
		}
	}

	public void logout() {
		// Nulling helper makes the next getDataHelper call build a fresh UVoiceHelper.
		helper = null;
		AuthorizeInfo.getInstance().clear();
		LyricUtils.clearCache();
		CreateWorkPresenter.clearCache();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("", "UVoiceApplication onCreate");
		AppConfigHelper.initConfig(this);

		UserAccountManager.getInstance().loadUserInfo(this);
		VipUserManager.getInstance().init(this);

		disableHiddenApiWarning();

		SettingsStore.initSettings(this);

		// The privacy-agreement flag defaults to false when nothing is stored under that key.
		IflyEnvironment.initEnvironmentWithOptions(getApplicationContext(), true,
				(Boolean) SharedPrefsHelper.get(getApplicationContext(), "key_privacy_dialog_agreement", Boolean.FALSE));
		IflyEnvironment.setUserId(DeviceUuid.getUuid());
		// Each environment event is both logged and recorded through PrivacyStatistics.
		IflyEnvironment.setListener(new IflyEnvironment.InfoReporter() {
			@Override
			public void report(String tag, String value) {
				SdkLog.info(TAG, "IflyEnvironment onEvent tag=" + tag + " value=" + value);
				PrivacyStatistics.addRecordWithValue(tag, value);
			}
		});

		DialogShowRecorder.getInstance().loadFromFile();

		// Registered before any activity starts, so activityCount begins at zero and every
		// increment is matched by a decrement.
		registerActivityLifecycleCallbacks(activityCallbacks);

		FolderMgr.getInstance().init(this);
		final boolean DEBUG = !AppConfigHelper.isDebugMode();
		SdkLog.setEnabled(DEBUG);
		SdkLog.setTagPrefix("xfpy");
		SdkLog.setLevel(null);
		AppContextHolder.init(this);
		LogUtil.init(this, "xfpy", false);
		startupInitializer.initialize(this);
		FrescoHelper.init(this);
	}

	public final void disableHiddenApiWarning(){
		try {
			Class clazz = Class.forName("android.content.pm.PackageParser$Package");
			Constructor constructor = clazz.getDeclaredConstructor(String.class);
			constructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure, such as a missing class, method or field on a given Android version, is
		// caught as Throwable and only printed.
		try{
			Class<?> cls = Class.forName("android.app.ActivityThread");
			Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
			declaredMethod.setAccessible(true);
			// currentActivityThread is static, so it is invoked with a null receiver. The field
			// mHiddenApiWarningShown is then set to true on the object it returns.
			Object activityThread = declaredMethod.invoke(null);
			Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		}catch(Throwable e){
			e.printStackTrace();
		}
	}

	public Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

		}

		@Override
		public void onActivityStarted(Activity activity) {
			// Paired with the decrement in onActivityStopped, so the count equals the number of
			// activities that are started and not yet stopped.
			activityCount++;
		}

		@Override
		public void onActivityResumed(Activity activity) {

		}

		@Override
		public void onActivityPaused(Activity activity) {

		}

		@Override
		public void onActivityStopped(Activity activity) {
			activityCount--;
			// getLocalClassName drops the app package prefix, so this matches a LoginActivity in
			// the app package's user subpackage when it is the last activity to stop.
			if (activityCount == 0 && activity.getLocalClassName().equals("user.LoginActivity")) {
				ToastUtils.showToast(activity.getApplicationContext(), "讯飞配音已退至后台");
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

		}

		@Override
		public void onActivityDestroyed(Activity activity) {

		}
	};

	/**
	 * Posted once the privacy agreement is stored: from then on data may be collected.
	 */
	public static void initAfterPrivacyAgreed() {
		IflyEnvironment.setDataCollectionEnabled(true);
	}

	public static void initUtilities() {
		// Reads the static instance, so it must only be called after the application object has
		// been constructed.
		ProviderInstaller.installProviders(instance);
	}

}
