/*
 * Reads SIM, subscriber and cell-tower data from TelephonyManager. Each getter checks for a null
 * context and, where needed, the matching permission through PermissionUtils, returning null or 0
 * instead of throwing. getCellInfo combines the SIM operator code with the current cell location
 * into a CellInfo, and getCellInfoSafe wraps it because its parsing and casting can still throw.
 */
package com.iflytek.assistsdk.utils.System;

import android.Manifest;
import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

public final class TelephonyUtils {
    /**
     * Cell info.
     */
    public static class CellInfo {
        /**
         * The first three characters of the SIM operator string, parsed as a number.
         */
        public int mcc;

        public int mnc;

        /**
         * type不为0时key中使用的区域码
         */
        public int altAreaCode;

        /**
         * GSM location area code or CDMA network id; 0 when no cell location is available.
         */
        public int areaCode;

        public int cellId;

        /**
         * type：为0时key中使用areaCode，否则使用altAreaCode
         */
        public int type;

        /**
         * Joins the fields with "|", e.g. mcc 123, mnc 45, areaCode 10, cellId 20, type 0 gives
         * "123|45|10|20|0".
         */
        public String toKey() {
            StringBuilder sb = new StringBuilder();
            sb.append(mcc).append("|");
            sb.append(mnc).append("|");
            if (type == 0) {
                sb.append(areaCode);
            } else {
                sb.append(altAreaCode);
            }
            sb.append("|").append(cellId).append("|").append(type);
            return sb.toString();
        }
    }

    /**
     * 获取移动基站信息
     * Note: host app needs to have ACCESS_COARSE_LOCATION permission granted.
     */
    public static CellInfo getCellInfo(Context context) {
        // Any state other than ready, including 0 when the state can't be read, gives null.
        if (getSimState2(context) == TelephonyManager.SIM_STATE_READY) {
            CellInfo cellData = new CellInfo();

            String operator = getSimOperator2(context);
            // A null operator or one shorter than five characters throws here, which
            // getCellInfoSafe turns into null; "12345" gives mcc 123 and mnc 45, and characters
            // past the fifth are dropped.
            cellData.mcc = Integer.parseInt(operator.substring(0, 3));
            cellData.mnc = Integer.parseInt(operator.substring(3, 5));

            // Without ACCESS_COARSE_LOCATION or a location, areaCode and cellId stay 0 and the key
            // still builds.
            CellLocation cellLoc = getCellLocation2(context);
            if (cellLoc != null) {
                if (cellLoc instanceof GsmCellLocation) {
                    GsmCellLocation loc = (GsmCellLocation) cellLoc;
                    cellData.areaCode = loc.getLac();
                    cellData.cellId = loc.getCid();
                    cellData.type = 0;
                } else {
                    CdmaCellLocation loc = (CdmaCellLocation) cellLoc;
                    cellData.areaCode = loc.getNetworkId();
                    cellData.cellId = loc.getBaseStationId();
                    cellData.type = 0;
                }
            }

            return cellData;
        }

        return null;
    }

    /**
     * Get current telephony manager.
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        // A failed lookup or cast gives null, which each getter checks before use.
        try {
            return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Throwable ex) {
            return null;
        }
    }

    /**
     * Get cell location.
     * Note: host app needs to have ACCESS_COARSE_LOCATION permission granted.
     */
    public static CellLocation getCellLocation2(Context context) {
        if (context == null) {
            return null;
        }
        // PermissionUtils reports granted below API 23 or when its check throws, so this guard
        // only blocks an explicit denial.
        if (!PermissionUtils.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return null;
        }

        try {
            TelephonyManager tm = getTelephonyManager(context);
            if (tm != null) {
                return tm.getCellLocation();
            }
        } catch (Exception ex) {
            // ignored
        }

        return null;
    }

    /**
     * 获取imei
     *
     * @param context
     * @return
     */
    public static String getDeviceId2(Context context) {
        if (context == null) {
            return null;
        }
        // Without READ_PHONE_STATE null is returned before TelephonyManager is touched.
        if (!PermissionUtils.hasPhoneStatePermission(context)) {
            return null;
        }
        try {
            TelephonyManager tm = getTelephonyManager(context);
            if (tm != null) {
                return tm.getDeviceId();
            }
        } catch (Exception ex) {
            // ignored
        }
        return null;
    }

    /**
     * 获取subscriber id
     *
     * @param context
     * @return
     */
    public static String getSubscriberId2(Context context) {
        if (context == null) {
            return null;
        }
        if (!PermissionUtils.hasPhoneStatePermission(context)) {
            return null;
        }
        try {
            TelephonyManager tm = getTelephonyManager(context);
            if (tm != null) {
                return tm.getSubscriberId();
            }
        } catch (Exception ex) {
            // ignored
        }
        return null;
    }

    /**
     * 获取移动基站信息，出现异常时返回null。
     */
    public static CellInfo getCellInfoSafe(Context context) {
        try {
            return TelephonyUtils.getCellInfo(context);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Get sim operator.
     */
    public static String getSimOperator2(Context context) {
        if (context == null) {
            return null;
        }

        try {
            TelephonyManager tm = getTelephonyManager(context);
            if (tm != null) {
                return tm.getSimOperator();
            }

        } catch (Exception ex) {
            // ignored
        }

        return null;
    }

    /**
     * Get current sim state.
     */
    public static int getSimState2(Context context) {
        if (context == null) {
            // 0 is TelephonyManager.SIM_STATE_UNKNOWN, so a null context or failure reads as
            // unknown rather than ready.
            return 0;
        }

        try {
            TelephonyManager tm = getTelephonyManager(context);
            if (tm != null) {
                return tm.getSimState();
            }

        } catch (Exception ex) {
            // ignored
        }

        return 0;
    }
}
