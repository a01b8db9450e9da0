/*
 * Response holder with progress fields and a helper that renders seconds as hour, minute and
 * second text.
 */
package com.iflytek.uvoice.http.result.user;

import com.iflytek.domain.bean.UserWorks;
import com.iflytek.domain.http.BaseResult;

public class User_works_qry_singleResult extends BaseResult {

    public int remaining_time;
    public int percent;
    public UserWorks user_works;

    /**
     * Splits the seconds into hours, minutes and seconds and omits zero parts. Minutes read 分钟
     * only when no seconds follow. For example, 3725 gives 1小时2分5秒, 120 gives 2分钟, 3600 gives 1小时,
     * and 0 or less gives 0分钟.
     */
    public static String getTimeStr(int second){
        String time = "0分钟";
        if(second <= 0){
            time = "0分钟";
        }else{
            int hour = second / 3600;
            second -= hour * 3600;
            int minute = second / 60;
            second -= minute * 60;
            time = "";
            if(hour > 0){
                time += hour + "小时";
            }
            if(minute > 0){
                if(second > 0){
                    time += minute + "分";
                }else{
                    time += minute + "分钟";
                }
            }
            if(second > 0){
                time += second + "秒";
            }
        }
        return time;
    }
}
