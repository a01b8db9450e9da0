/*
 * Keeps the logged-in user's UserInfo in memory and mirrors it in the private file userinfo as
 * JSON under the key userinfo. saveUserInfo swaps the in-memory object and queues an encrypted
 * write on one background thread, while loadUserInfo reads the file on a new thread only when
 * nothing is held. Both assign userInfo under the manager's lock, and the loader gives way if a
 * user arrived meanwhile. The key_start_aes preference marks encrypted nickname and phone, and a
 * user with an id goes to DataCollector after a successful load or a save.
 */
package com.iflytek.domain.config;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.SharedPrefsUtil;
import com.iflytek.common.util.StringCipher;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.PayOrder;
import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.idata.DataCollector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserAccountManager {

	public UserInfo userInfo;

	public volatile boolean saving = false;

	/**
	 * One thread runs the writes one at a time in the order queued, so the last save reaches the
	 * file last.
	 */
	private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();

	public static UserAccountManager instance;

	public static UserAccountManager getInstance(){
		if( instance==null){
			instance=new UserAccountManager();
		}
		return instance;
	}

	/**
	 *
	 * 同步到服务报给服务器
	 */
	public final void reportUserInfo(){
		// A user without an id, such as an empty UserInfo, is not reported.
		if(userInfo!=null&& StringUtils2.isNotBlank(userInfo.id)){
			DataCollector.bindUser(userInfo);
		}

	}

	/**
	 *获取有用的手机号码
	 */
	public String getValidPhone(){
		// Only an 11-character phone counts; anything else gives null.
		if(userInfo != null && StringUtils2.isNotBlank(userInfo.phone) && userInfo.phone.length()==11){
			return userInfo.phone;
		}
		return null;
	}

	/**
	 *余额
	 */
	public String getBalance(){
		if(userInfo!=null){
			return PayOrder.getYuan(userInfo.coins);
		}
		// Returns "-1" as text when no user is held.
		return "-1";
	}



	public String getDisplayName(){
		if(userInfo!=null&&StringUtils2.isNotBlank(userInfo.nickname)){
			return userInfo.nickname;
		}
		// Falls back to the valid phone, so the result can be null.
		return getValidPhone();
	}



	public String getPhone(){
		return userInfo!=null?userInfo.phone:null;
	}

	public String getRecommendCode(){
		return userInfo!=null?userInfo.recommend_code:null;
	}

	/**
	 *session
	 */
	public String getSession(){
		return userInfo!=null?userInfo.session:null;
	}

	/**
	 *sessid
	 */
	public String getSessId(){
		return userInfo!=null?userInfo. sessid:null;
	}

	public String getUserId(){
		return userInfo!=null? userInfo.id:null;
	}

	public String getToken(){
		return userInfo!=null? userInfo.token:null;
	}

	public boolean isPhoneBound(){
		return userInfo!=null&&userInfo.bind_phone!=0;
	}

	public boolean isLoggedIn(){
		if(userInfo != null && StringUtils2.isNotBlank(userInfo.id)){
			return true;
		}
		return false;
	}

	/**
	 * Whether the logged-in user has coins given at login still to be shown.
	 */
	public boolean hasPresentCoins(){
		return isLoggedIn() && userInfo.presentCoins > 0;
	}

	/**
	 *是否是新用户,并清零for用于弹框,不能多次弹
	 */
	public boolean checkAndClearNewUser(){
		// The flag is cleared only in memory, so this returns true once for the held object and
		// nothing is written to the file.
		boolean isNew = isLoggedIn() && userInfo.isNew;
		if(isNew){
			userInfo.isNew = false;
		}
		return isNew;
	}

	/**
	 *加载用户信息
	 * @param context
	 */
	public void loadUserInfo(final Context context){
		LogUtil.info("UserAccountManager", "loadUserInfo userInfo= null  " + (userInfo == null));
		// Runs only when nothing is held yet, so it cannot replace a user already set by
		// saveUserInfo.
		if(context!=null&&userInfo==null){
			Runnable r=new Runnable() {
				@Override
				public void run() {
					try {
						String filePath = context.getFilesDir() + File.separator + "userinfo";
						File f=new File(filePath);
						if(!f.exists()){
							return;
						}
						FileInputStream fileInputStream = context.openFileInput("userinfo");
						ByteArrayOutputStream localArrayOutputStream = new ByteArrayOutputStream();
						int bufferSize = 1024;
						byte[] buffer = new byte[bufferSize];
						int length;
						try {
							// Reads the whole file into memory in 1024-byte chunks before parsing.
							while ((length = fileInputStream.read(buffer)) > 0) {
								localArrayOutputStream.write(buffer, 0, length);
							}
						} finally {
							fileInputStream.close();
						}
						String resultString = localArrayOutputStream.toString();
						if(resultString!=null){
							JSONObject jsonObject= JSON.parseObject(resultString);
							if(jsonObject!=null&&jsonObject.containsKey("userinfo")){
								JSONObject jsonObject1=jsonObject.getJSONObject("userinfo");
								UserInfo loaded=new UserInfo(jsonObject1);
								// The flag defaults to true and is turned off on the first load
								// that finds a stored user, so the u_type check below happens at
								// most once.
								boolean isFirstStart = SharedPrefsUtil.getPrefs(context, "key_first_launch").getBoolean("key_first_launch", true);
								if(isFirstStart){
									//初始化配置
									SharedPrefsUtil.getPrefs(context, "key_first_launch").edit().putBoolean("key_first_launch", false).apply();
									// On that first launch, a u_type 2 user is logged out: unless a
									// user logged in meanwhile, an empty UserInfo replaces it in
									// memory and in the file.
									if(loaded.u_type == 2){
										LogUtil.info("UserAccountManager", "first load third userInfo logout");
										synchronized (UserAccountManager.this) {
											if (userInfo == null) {
												UserAccountManager.this.saveUserInfo(context, new UserInfo());
											}
										}
										return;
									}
								}
								boolean hasEncrypt = SharedPrefsUtil.getPrefs(context, "common_sp_name").getBoolean("key_start_aes", false);
								LogUtil.info("UserAccountManager", "loadUserInfo before decrypt userInfo=" + loaded);
								// A file written before key_start_aes was set holds plain text, so
								// decryption is applied only when the flag is on.
								if (hasEncrypt) {
									loaded.nickname = StringCipher.aesDecrypt(loaded.nickname, "REPLACE_WITH_KEY");
									loaded.phone = StringCipher.aesDecrypt(loaded.phone, "REPLACE_WITH_KEY");
								}
								LogUtil.info("UserAccountManager", "loadUserInfo after decrypt userInfo=" + loaded);
								synchronized (UserAccountManager.this) {
									// A user saved while the file was being read takes precedence,
									// and the loaded one is dropped.
									if (userInfo != null) {
										return;
									}
									userInfo = loaded;
								}
								// Reported outside the lock.
								reportUser(UserAccountManager.this);
							}
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			new Thread(r).start();
		}
	}

	public static void reportUser(UserAccountManager userAccountManager) {
		userAccountManager.reportUserInfo();
	}

	public static boolean setSaving(UserAccountManager userAccountManager, boolean saving) {
		userAccountManager.saving = saving;
		// Returns the value it was given.
		return saving;
	}

	/**
	 * 保存用户信息,加密后在后台线程写入本地文件;saving 标记写入过程
	 **/
	public void saveUserInfo(final Context context,final UserInfo userInfo){
		// A new UserInfo without session or sessid keeps the ones of the held user.
		if(this.userInfo!=null&&userInfo!=null&&userInfo.session==null){
			userInfo.session=this.userInfo.session;
		}
		if(this.userInfo!=null&&userInfo!=null&&userInfo.sessid==null){
			userInfo.sessid=this.userInfo.sessid;
		}
		// Assigned under the lock so loadUserInfo sees either the old or the new user before
		// deciding to keep its own.
		synchronized (this) {
			this.userInfo=userInfo;
		}
		//存储到本地
		if(userInfo!=null&&context!=null){
			Runnable r=new Runnable() {
				@Override
				public void run() {
					try
					{
						setSaving(UserAccountManager.this, true);
						LogUtil.info("UserAccountManager", "before aes saveUserInfo :" + String.valueOf(userInfo));
						// Encrypts a clone made when the task runs, so the held object keeps plain
						// nickname and phone; null values become "" first.
						UserInfo userClone = userInfo.clone();
						if(userClone.nickname == null){
							userClone.nickname = "";
						}
						userClone.nickname = StringCipher.aesEncrypt(userClone.nickname, "REPLACE_WITH_KEY");
						if(userClone.phone == null){
							userClone.phone = "";
						}
						userClone.phone = StringCipher.aesEncrypt(userClone.phone, "REPLACE_WITH_KEY");

						// The flag is set before the file is written and stays on, telling
						// loadUserInfo to decrypt.
						SharedPrefsUtil.getPrefs(context, "common_sp_name").edit().putBoolean("key_start_aes",true).apply();
						LogUtil.info("UserAccountManager", "saveUserInfo :" + userClone);
						JSONObject jsonObject=new JSONObject();
						jsonObject.put("userinfo", userClone);
						FileOutputStream fileOutputStream=context.openFileOutput("userinfo",Context.MODE_PRIVATE);
						FileUtils.writeToStream(fileOutputStream, jsonObject.toJSONString().getBytes());
						FileUtils.closeOutputStream(fileOutputStream);
					}catch (Exception e){
						e.printStackTrace();
					}
					// Outside the try, so saving returns to false even when the write fails.
					setSaving(UserAccountManager.this, false);
				}
			};
			SAVE_EXECUTOR.execute(r);
			// Runs on the caller's thread without waiting for the write.
			reportUserInfo();
		}
	}

	/**
	 *解除数据统计中的用户绑定
	 */
	public void stopIdata(){
		DataCollector.unbindUser();
	}

}
