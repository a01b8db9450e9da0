/*
 * Holds the VIP record and status of the logged-in user, kept in the private file vipinfo as raw
 * JSON text. init must supply a Context first; until then loading and saving return at once.
 * saveVipInfo writes the text on a new thread and re-reads it there, and loadUserVipInfo re-reads
 * it on another thread; both end in readVipFile, which sets vipUser and vipStatus. The queries
 * give 0 or false when UserAccountManager reports no logged-in user.
 */
package com.iflytek.domain.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.DateUtils;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.UserRightBean;
import com.iflytek.domain.bean.VipUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class VipUserManager {

	/**
	 *VIP 基本信息
	 */
	public VipUser vipUser;

	/**
	 * vip状态
	 */
	public int vipStatus;

	public Context appContext;

	public static volatile VipUserManager instance;


	public static VipUserManager getInstance() {
		if (instance == null) {
			instance = new VipUserManager();
		}
		return instance;
	}

	/**
	 *保存应用的 Context
	 */
	public void init(Context context){
		this.appContext = context.getApplicationContext();
	}

	/**
	 * VIP 最长期限
	 */
	public long getVipMaxEndAt(){
		// Gives 0 when logged out or when no record was loaded.
		if(!UserAccountManager.getInstance().isLoggedIn()){
			return 0;
		}
		if(vipUser ==null){
			return 0;
		}
		return vipUser.getMaxEndAt();
	}

	/**
	 * 剩余VIP天数
	 */
	public int getVipDaysLeft(){
		if(UserAccountManager.getInstance().isLoggedIn() && isVip() ){
			// Counts days from today to the latest VIP end date, both as date strings from
			// DateUtils.
			return DateUtils.daysBetweenStrings(DateUtils.getToday(), DateUtils.formatDate(getVipMaxEndAt()));
		}
		return 0;
	}


	/**
	 * 是否是VIP用户
	 * vipStatus: 1  -->VIP,  2 --> 非vip
	 */
	public boolean isVip(){
		if(!UserAccountManager.getInstance().isLoggedIn()) return false;
		// Only 1 means VIP; the field starts at 0, so nothing counts as VIP before a file is read.
		return vipStatus == 1 ? true : false;
	}

	/**
	 *在后台线程从本地文件加载 VIP 信息
	 */
	public void loadUserVipInfo(){
		LogUtil.info("VipUserManager", "loadUserVipInfo ");
		if(appContext == null){
			return;
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				loadVipInfoFromFile(VipUserManager.this);
			}
		});
		thread.start();
	}

	public static void loadVipInfoFromFile(VipUserManager vipUserManager) {
		vipUserManager.readVipFile();
	}

	/**
	 * Fields are overwritten only for keys present in the file, so a file lacking vipStatus keeps
	 * the previous status. Any exception, including one from a missing Context, is logged and ends
	 * the read.
	 */
	public final void readVipFile() {
		try{
			String filePath = appContext.getFilesDir() + File.separator + "vipinfo";
			File f=new File(filePath);
			if(!f.exists()){
				LogUtil.info("VipUserManager", "filePath noe exits =" + filePath);
				return;
			}
			FileInputStream fileInputStream = appContext.openFileInput("vipinfo");
			ByteArrayOutputStream localArrayOutputStream = new ByteArrayOutputStream();
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length;
			try {
				while ((length = fileInputStream.read(buffer)) > 0) {
					localArrayOutputStream.write(buffer, 0, length);
				}
			} finally {
				fileInputStream.close();
			}
			String resultString = localArrayOutputStream.toString();
			LogUtil.info("VipUserManager", "readFromFile vipinfo=" + resultString);
			if(TextUtils.isEmpty(resultString)){
				return;
			}
			JSONObject jsonObject= JSON.parseObject(resultString);
			if(jsonObject.containsKey("userVipInfo")){
				vipUser = JSON.parseObject(jsonObject.getString("userVipInfo"),VipUser.class);
			}
			if(jsonObject.containsKey("vipStatus")){
				// A value that fails to parse falls back to 2, non-VIP.
				vipStatus = NumberUtils.parseInt(jsonObject.getString("vipStatus"), 2);
			}
			if(jsonObject.containsKey("userRight")){
				UserRightBean userRightBean =  JSON.parseObject(jsonObject.getString("userRight"),UserRightBean.class);
			}
		}catch (Exception e){
			LogUtil.info("VipUserManager", "readFromFile Exception=" + e);
		}
	}

	/**
	 *保存 VIP 信息到本地文件并重新加载
	 * @param vipJson
	 */
	public void saveVipInfo(final String vipJson){
		if(appContext == null){
			return;
		}
		LogUtil.info("VipUserManager", "saveVipInfo vipJson=" + vipJson);
		// Write and reload share one thread, so readVipFile sees the new file; only
		// FileNotFoundException is caught here.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					FileOutputStream fileOutputStream = getContext(VipUserManager.this).openFileOutput("vipinfo", Context.MODE_PRIVATE);
					FileUtils.writeToStream(fileOutputStream, vipJson.getBytes());
					FileUtils.closeOutputStream(fileOutputStream);
					loadVipInfoFromFile(VipUserManager.this);
				} catch (FileNotFoundException e) {
					LogUtil.info("VipUserManager", "saveVipInfo Exception=" + e);
				}
			}
		});
		thread.start();
	}

	public static Context getContext(VipUserManager vipUserManager) {
		return vipUserManager.appContext;
	}

}
