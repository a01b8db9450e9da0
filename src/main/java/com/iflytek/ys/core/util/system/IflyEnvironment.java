/*
 * Keeps process-wide device and app facts in static fields, filled lazily by getters from Android
 * system services, Build constants and a SharedSettings file. initEnvironment2 must run first with
 * a non-null Context, because it stores the context, window manager, package manager and SIM
 * helper that many getters use, and it opens the settings file where persisted identifiers live.
 * When cacheEnabled is true, a getter returns its field once that field is non-empty or non-zero;
 * otherwise it reads the source again on every call. Getters that read a fresh value often pass it
 * to an optional InfoReporter. Random identifiers and an AES-encrypted Android ID are stored in
 * settings so they keep the same value across restarts.
 */
package com.iflytek.ys.core.util.system;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.iflytek.ys.core.cache.sp.SharedSettings;
import com.iflytek.ys.core.log.SdkLog;
import com.iflytek.ys.core.util.alc.AesUtils;
import com.iflytek.ys.core.util.common.StringUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.UUID;

public class IflyEnvironment {
	/**
	 * Callback that receives a key and a value when a getter reads a device fact; it is set
	 * through setListener, and while it is null nothing is reported.
	 */
	public interface InfoReporter {
		void report(String key, String value);
	}
    /*设置文件全名*/
    public static String settingsFileName = "setting_environment";
    public static String androidIdKey = "aes_android_id";
    public static String macUuidKey = "uuid_mac";
    public static String imeiUuidKey = "uuid_imei";
    public static String imsiUuidKey = "uuid_imsi";
    /**
     * Key passed to AesUtils both when encrypting and when decrypting the stored Android ID, so it
     * must not change between runs for getAndroidId to read back what it saved.
     */
    public static String aesKey = "";
    public static PackageManager packageManager;
    public static SimInfoManager simInfoManager;
    public static WindowManager windowManager;
    public static String cpuInfo;
    public static String deviceInfo;
    public static int screenWidth; // 屏幕宽度
    public static int screenHeight; // 屏幕高度
    public static int realScreenWidth; // 真实屏幕宽度，包括虚拟按键
    public static int realScreenHeight; // 真实屏幕高度，包括虚拟按键
    public static String androidId;
    public static String deviceModel;
    public static String deviceManufacturer;
    public static String macUuid;
    public static String imeiUuid;
    public static String imsiUuid;
    public static String simOperator;
    public static String userId = "";
    public static String appId;
    public static String deviceProduct;
    public static float screenDensity;
    public static Display defaultDisplay;
    public static String osVersion;
    public static int osSdkVersion;
    public static String appVersion;
    /**
     * When true, getters return a field that is already filled instead of reading it again; when
     * true and collection is disabled, getAndroidId and getIpAddress2 return "" at once.
     */
    public static boolean cacheEnabled = true;

    public static void setDataCollectionEnabled(boolean dataCollectionEnabled) {
		IflyEnvironment.dataCollectionEnabled = dataCollectionEnabled;
	}

	public static void setUserId(String userId) {
		IflyEnvironment.userId = userId;
	}
	public static void setAppId(String id) {
		appId = id;
	}
	public static void setListener(InfoReporter reporter) {
		listener = reporter;
	}
    /**
     * Starts false, so isPermissionAllowed answers false until setDataCollectionEnabled or
     * initEnvironmentWithOptions turns it on.
     */
    public static boolean dataCollectionEnabled = false;

    public static boolean isDataCollectionEnabled() {
		return dataCollectionEnabled;
	}
    
    public static boolean isPermissionAllowed(String permission) {
        //是否允许采集数据
        if(!isDataCollectionEnabled()) {
            return false;
        }

        //权限检测
        return hasPermission(permission);
    }

	public static InfoReporter listener;

    /**
     * Runtime permissions only exist from Marshmallow, so older systems get true; a null context
     * or an empty permission also gives true, and false comes only when the check reports the
     * permission as not granted.
     */
    public static boolean hasPermission(String permission) {
        if(!SdkVersion.isMarshmallowOrLater()) {
            return true;
        }

        if(context != null && !TextUtils.isEmpty(permission) &&
            context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

	/**
	 * Set once by initEnvironment2; until then getNetworkInfo, getFilesDirPath,
	 * getAvailableStorage and the persisted-ID path have no context to use.
	 */
	public static Context context;

	/**
	 * Only the first call with a non-null context takes effect, and later calls are ignored even
	 * with another Context; a null argument leaves everything unset, so a later call can still
	 * initialize.
	 */
	public static void initEnvironment2(Context argcontext) {
		if (context != null) {
			SdkLog.info("IflyEnvironment", "initEnvironment()| has been invoked already, do nothing");
			return;
		}
		if (argcontext != null) {
			context = argcontext;
            simInfoManager = new SimInfoManager(argcontext);
            windowManager = (WindowManager) argcontext.getSystemService(Context.WINDOW_SERVICE);
            packageManager = argcontext.getPackageManager();
            SharedSettings.init(argcontext, settingsFileName);
		}
	}
	
	/**
	 * The two flags are written even when initialization already happened, so this call can change
	 * caching and collection later on.
	 */
	public static void initEnvironmentWithOptions(Context argcontext, boolean cacheEnabled, boolean collectData) {
		initEnvironment2(argcontext);

		IflyEnvironment.cacheEnabled = cacheEnabled;
		dataCollectionEnabled = collectData;
	}

	public static String formatIpAddress(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
				+ ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	public static boolean isExternalStorageMounted() {

		String sDStateString = Environment.getExternalStorageState();
		if (sDStateString.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}

		return false;
	}

	public static boolean isNetworkAvailable() {
		NetworkInfo networkinfo = getNetworkInfo(0);
		// Both network checks use the active network; this one also accepts a network still
		// connecting, while isNetworkConnected needs it fully connected.
		return networkinfo != null && networkinfo.isConnectedOrConnecting();
	}

	public static boolean isNetworkConnected() {
		NetworkInfo networkinfo = getNetworkInfo(0);
		return networkinfo != null && networkinfo.isConnected();
	}

	/**
	 * Folds the UUID into one long by XOR-ing its halves. Type 1 gives the low six bytes, lowest
	 * byte first, as two-digit uppercase hex joined by colons, e.g. a value ending 0A0B0C0D0E0F
	 * gives 0F:0E:0D:0C:0B:0A. Type 2 gives the 32 hex digits of the UUID without dashes. Any
	 * other type gives 15 decimal digits.
	 */
	public static String formatUuid(UUID u, int type) {

		String res = "";

		long value = u.getMostSignificantBits() ^ u.getLeastSignificantBits();

		StringBuilder sb = null;

		switch (type) {
		case 1:
			sb = new StringBuilder();
			for (int i = 0; i < 6; i++) {
				int piece = (int) ((value >> i * 8) & 0xffL);
				if (i > 0)
					sb.append(":");
				if (piece < 16)
					sb.append("0");
				sb.append(Integer.toHexString(piece));
			}

			res = sb.toString().toUpperCase();
			break;
		case 2:
			res = u.toString().replace("-", "");
			break;
		case 3:
		case 5:
		default:
			long value2 = value;

			// Math.abs(Long.MIN_VALUE) is still negative, so that one value becomes 0, which is
			// then padded to fifteen zeros.
			if (value2 == Long.MIN_VALUE) {
				value2 = 0;
			} else {
				value2 = Math.abs(value);
			}
			final int len = 15;
			String value2Str = String.valueOf(value2);

			// Long values are cut or padded on the right, e.g. 12345 becomes 123450000000000 and a
			// 19-digit value keeps its first 15 digits.
			if (value2Str.length() >= len) {
				res = value2Str.substring(0, len);
			} else {
				sb = new StringBuilder(value2Str);
				while (sb.length() < len) {
					sb.append("0");
				}
				res = sb.toString();
			}

			break;
		}

		return res;
	}

    /**
     * 获取AndroidId，首次获取后加密保存在本地设置中
     *
     * @return AndroidId
     */
    public static String getAndroidId() {
        // With caching off, this collection check is skipped and the ID is read anyway.
        if(cacheEnabled && !dataCollectionEnabled) {
            return "";
        }

        if(cacheEnabled && !TextUtils.isEmpty(androidId)) {
            return androidId;
        }

        try {
            // The first call reads the system setting, stores it encrypted and Base64-encoded, and
            // reports it; later calls, even after a restart, decrypt the stored copy. Any
            // exception is logged and whatever androidId holds, possibly null, is returned.
            String androidIdEncrypted = SharedSettings.get(settingsFileName).getString(androidIdKey, null);
            if (StringUtils.isEmpty(androidIdEncrypted)) {
                androidId = Settings.System.getString(
                        context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // ISO-8859-1 is used both ways so the string survives the byte round trip through
                // encryption unchanged.
                byte[] encrypted = AesUtils.encrypt(androidId.getBytes(StandardCharsets.ISO_8859_1), aesKey);
                String encryptedStr = Base64.encodeToString(encrypted, Base64.NO_WRAP);
                SharedSettings.get(settingsFileName).putString(androidIdKey, encryptedStr);

				if (listener != null) {
					listener.report("device_android_id", androidId);
				}
            } else {
                byte[] decodedStr = Base64.decode(androidIdEncrypted, Base64.NO_WRAP);
                byte[] decrypted = AesUtils.decrypt(decodedStr, aesKey);
                androidId = new String(decrypted, StandardCharsets.ISO_8859_1);
            }
        } catch (Exception e) {
            SdkLog.errorThrowable("IflyEnvironment", "", e);
        }

        return androidId;
    }

    /**
     * 获取内部存储可用空间
     *
     * @return 格式化后的可用空间大小
     */
    public static String getAvailableStorage() {
        try{
            //Environment.getExternalStorageDirectory()--得到外部文件路径  getDataDirectory--内部文件路径
            StatFs statFs =
                    new StatFs(Environment.getDataDirectory().getPath());
            long blockSizeLong = statFs.getBlockSize();
            long blockCountLong = statFs.getAvailableBlocks();

            //可用存储空间
            long Available = blockCountLong * blockSizeLong ;

            // Formats the byte count as readable text for the context's locale; any exception
            // leads to "" below.
            return Formatter.formatFileSize(context, Available);
        }catch (Exception e){
            SdkLog.errorThrowable("IflyEnvironment", "", e);
        }
        return "";
    }

    public static String getAvailableMemory(Context context) {
        // Uses the Context argument, not the static field; getDeviceInfo passes the static one.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        String size = Formatter.formatFileSize(context, memoryInfo.availMem);

        return size;
    }

    public static String getCpuInfo() {
        if(!cacheEnabled || StringUtils.isEmpty(cpuInfo)) {
            cpuInfo = CpuInfo.getHardware();

			if(listener != null) {
				listener.report("device_cpu", cpuInfo);
			}
        }

        return cpuInfo;
    }

    public static String getFilesDirPath() {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Once a display is found it is kept whatever cacheEnabled says, and screenWidth and
     * screenHeight are filled as a side effect. The result is null while windowManager is unset.
     * The reported value joins width and height with no separator, e.g. 1080 and 1920 give
     * "10801920".
     */
    @SuppressWarnings("deprecation")
    public static Display getDefaultDisplay() {
        if(defaultDisplay != null) {
            return  defaultDisplay;
        }

        if (windowManager != null) {
            defaultDisplay = windowManager.getDefaultDisplay();
            screenWidth = defaultDisplay.getWidth();
            screenHeight = defaultDisplay.getHeight();

			if(listener != null) {
				listener.report("device_display", screenWidth + "" + screenHeight);
			}
        }

        return defaultDisplay;
    }

	/**
	 * 获取设备信息(特征值)
	 * 制造商|型号|产品名|ANDROID系统版本|屏幕分辨率|CPU信息|可用内存|可用存储空间
	 */
	public static String getDeviceInfo() {
        // The static part is built only once, whatever cacheEnabled says, while free memory and
        // storage are read again and appended on each call, giving a line like
        // maker|model|product|ANDROID13|1080*1920|cpu|free memory|free storage.
        if(StringUtils.isEmpty(deviceInfo)) {
            StringBuffer result = new StringBuffer();
            String manufacturer = getDeviceManufacturer();
            String model = getDeviceModel();
            String product = getDeviceProduct();
            String os = getOsVersion();
            String screenSize = getScreenResolution();
            String hardware = getCpuInfo();
            result.append(manufacturer).append("|").append(model).append("|")
                    .append(product).append("|").append("ANDROID").append(os)
                    .append("|")
                    .append(screenSize).append("|").append(hardware);
            deviceInfo = result.toString();
        }

        StringBuffer result = new StringBuffer(deviceInfo);
        result.append("|");
        result.append(getAvailableMemory(context));
        result.append("|");
        result.append(getAvailableStorage());

		return result.toString();
	}

	public static String getScreenResolution() {
		return getScreenWidth() + "*" + getScreenHeight();
	}

	public static String getUserId() {
		return userId;
	}

	public static String getImei() {
		// No telephony identifier is read here: getImei and getImsi each return a random 15-digit
		// ID (type 0 falls to the default branch) persisted under its own key; an empty result is
		// tried again on the next call.
		if(StringUtils.isEmpty(imeiUuid)) {
            imeiUuid = getOrCreatePersistedId(imeiUuidKey, 0);
        }

		return imeiUuid;
	}

	public static String getImsi() {
		if(StringUtils.isEmpty(imsiUuid)) {
			imsiUuid = getOrCreatePersistedId(imsiUuidKey, 0);
		}

		return imsiUuid;
	}

	/**
	 * 通过网络接口取
	 * 
	 * @return
	 */
	public static String getIpAddress2() {
        if(cacheEnabled && !dataCollectionEnabled) {//需要判断是否允许采集
            return "";
        }

		String ip = null;
		// The active network is returned whatever type is passed, so the branches below test the
		// type of whatever network is active.
		NetworkInfo info = getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		SdkLog.debug("IflyEnvironment", "getIPAddress info=" + info);

		if (info != null && info.isConnected()) {
			// 当前使用移动网络或以太网
			if (info.getType() == ConnectivityManager.TYPE_MOBILE || info.getType() == ConnectivityManager.TYPE_ETHERNET ) {
				try {
					Enumeration<NetworkInterface> nis = NetworkInterface
							.getNetworkInterfaces();
					InetAddress ia = null;
					while (nis.hasMoreElements()) {
						NetworkInterface ni = nis.nextElement();
						Enumeration<InetAddress> ias = ni.getInetAddresses();
						while (ias.hasMoreElements()) {
							ia = ias.nextElement();
							if (!ia.isLoopbackAddress()
									&& ia instanceof Inet4Address) {
								ip = ia.getHostAddress();

								if(listener != null) {
									listener.report("device_ip", ip);
								}

								return ip;
							}
						}
					}
				} catch (SocketException e) {
					// After a socket error the method falls through to return null.
					e.printStackTrace();
				}
			} else {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					SdkLog.debug("IflyEnvironment", "getIPAddress TYPE IS TYPE_WIFI");
					// 当前使用无线网络
					WifiManager wifiManager = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					ip = formatIpAddress(wifiInfo.getIpAddress());

					if(listener != null) {
						listener.report("device_ip", ip);
					}

					return ip;
				}

				SdkLog.debug("IflyEnvironment", "getIPAddress isConnected  TYPE IS UNKNOWN");
			}
		} else {
			SdkLog.debug("IflyEnvironment", "getIPAddress TYPE IS UNKNOWN");
		}

		// Null when not connected, when the active type is not mobile, ethernet or Wi-Fi, or when
		// no IPv4 address was found.
		return null;
	}

	public static String getMacUuid() {
		if(StringUtils.isEmpty(macUuid)) {
			// Type 1 makes a random colon-separated hex ID in MAC address form, persisted so it
			// stays stable.
			macUuid = getOrCreatePersistedId(macUuidKey, 1);
		}

		return macUuid;
	}

	/**
	 * 获取设备制造商
	 * 
	 * @return
	 */
	public static String getDeviceManufacturer() {
        if(!cacheEnabled || StringUtils.isEmpty(deviceManufacturer)) {
            deviceManufacturer = Build.MANUFACTURER;

			if(listener != null) {
				listener.report("device_manufacturer", deviceManufacturer);
			}
        }

		return deviceManufacturer;
	}

    /**
     * 获取设备型号
     *
     * @return
     */
    public static String getDeviceModel() {
        if(!cacheEnabled || StringUtils.isEmpty(deviceModel)) {
            deviceModel = Build.MODEL;

			if(listener != null) {
				listener.report("device_model", deviceModel);
			}
        }

        return deviceModel;
    }

    /**
     * 获取设备产品名称
     *
     * @return
     */
    public static String getDeviceProduct() {
        if(!cacheEnabled || StringUtils.isEmpty(deviceProduct)) {
            deviceProduct = Build.PRODUCT;

			if(listener != null) {
				listener.report("device_product", deviceProduct);
			}
        }

        return deviceProduct;
    }

	/**
	 * The type only chooses which key is reported, with an empty value; a null context throws
	 * here.
	 */
	public static NetworkInfo getNetworkInfo(int type) {
        ConnectivityManager connectivitymanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivitymanager == null) {
            return null;
        }
        NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
		if(listener != null) {
			listener.report((type == 0 ? "device_network_state" : "device_network_type"), "");
		}

		return networkinfo;
	}

	public static int getSystemCode() {
		return com.iflytek.common.system.NetworkUtil.getNetworkType(context);
	}

	/**
	 * 获取设备的Android SDK版本
	 * 
	 * @return
	 */
	public static int getOsSdkVersion() {
        // Zero marks the field as unread. This getter and getOsVersion report under the same key,
        // one with the SDK number and one with the release string.
        if(!cacheEnabled || osSdkVersion == 0) {
            osSdkVersion = Build.VERSION.SDK_INT;

			if(listener != null) {
				listener.report("device_os_version", (osSdkVersion + ""));
			}
        }

		return osSdkVersion;
	}

    /*
    * 获得操作系统版本
    * return String
    * */
    public static String getOsVersion() {
        if(!cacheEnabled || StringUtils.isEmpty(osVersion)) {
            osVersion = Build.VERSION.RELEASE;

            if(listener != null) {
				listener.report("device_os_version", osVersion);
			}
        }

        return osVersion;
    }

	public static String getAppId() {
		return appId;
	}

    /**
     * @return
     * @desc 获取本地保存的设备标识，不存在时生成并保存
     */
    public static String getOrCreatePersistedId(String key, int type) {
        String id = "";
        try {
            id = SharedSettings.get(settingsFileName).getString(key, null);
            if (StringUtils.isEmpty(id)) {
                id = formatUuid(UUID.randomUUID(), type);
                SharedSettings.get(settingsFileName)
                        .putString(key, id);
            }
        } catch (Exception e) {
            SdkLog.errorThrowable("IflyEnvironment", "getOrCreatePersistedId error, key=" + key, e);
            id = "";
        }
        return id;
    }

    /*
     * @ 获得app版本名称
     * @ return String
     * */
    public static String getAppVersion() {
        // Needs packageManager and context from initEnvironment2; if the package is not found the
        // error is logged and the old value, null at first, is returned.
        if(!cacheEnabled || TextUtils.isEmpty(appVersion)) {
            try {
                appVersion = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
            }catch (PackageManager.NameNotFoundException e) {
                SdkLog.errorThrowable("IflyEnvironment", "", e);
            }
        }

        return appVersion;
    }

    /**
     * @return
     * @desc 获取屏幕密度
     */
    public static float getScreenDensity() {
        // Stays 0 when no window manager or display is available, so the read is tried again on
        // the next call.
        if (!cacheEnabled || 0.0f == screenDensity) {
            if (windowManager != null) {
                Display display = getDefaultDisplay();
                if (display != null) {
                    DisplayMetrics dm = new DisplayMetrics();
                    display.getMetrics(dm);
                    screenDensity = dm.density;
                }
            }
        }

        return screenDensity;
    }

    /**
     * 获取运营商信息
     *
     * @return
     */
    public static String getSimOperator() {
        // Without a SIM helper the old value, possibly null, is returned and nothing is reported.
        if ((!cacheEnabled || StringUtils.isEmpty(simOperator))
                && simInfoManager != null) {
            simOperator = simInfoManager.getSimOperator();

			if(listener != null) {
				listener.report("device_sim_operator", simOperator);
			}
        }

        return simOperator;
    }

	/**
	 * @return
	 * @desc 获取屏幕高度
	 */
	public static int getScreenHeight() {
		// getDefaultDisplay already fills screenHeight on its first call, so this line only runs
		// again when caching is off or the height is still 0.
		if ((!cacheEnabled || screenHeight == 0) && windowManager != null) {
			screenHeight = getDefaultDisplay().getHeight();
		}

		return screenHeight;
	}

	/**
	 * 获取屏幕真实高度，包括虚拟按键
	 * 
	 * @return
	 */
	public static int getRealScreenHeight() {
		// Zero marks the value as unread; real metrics are read into a new DisplayMetrics each
		// time it is computed.
		if ((!cacheEnabled || realScreenHeight == 0) && windowManager != null) {
			DisplayMetrics metric = new DisplayMetrics();
			getDefaultDisplay().getRealMetrics(metric);
			realScreenHeight = metric.heightPixels;
		}

		return realScreenHeight;
	}

	/**
	 * 获取屏幕真实宽度，包括虚拟按键
	 * 
	 * @return
	 */
	public static int getRealScreenWidth() {
		if ((!cacheEnabled || realScreenWidth == 0) && windowManager != null) {
			DisplayMetrics metric = new DisplayMetrics();
			getDefaultDisplay().getRealMetrics(metric);
			realScreenWidth = metric.widthPixels;
		}

		return realScreenWidth;
	}

	/**
	 * @return
	 * @desc 获取屏幕宽度
	 */
	public static int getScreenWidth() {
		if ((!cacheEnabled || screenWidth == 0) && windowManager != null) {
			screenWidth = getDefaultDisplay().getWidth();
		}

		return screenWidth;
	}
}
