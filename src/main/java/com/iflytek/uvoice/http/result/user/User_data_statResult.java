/*
 * Response holder with five int counters: works, drafts, most gift coins, favorites and vip
 * speakers.
 */
package com.iflytek.uvoice.http.result.user;

import com.iflytek.domain.http.BaseResult;

public class User_data_statResult extends BaseResult {

    /*	已生成作品数*/
    public int works_count;
    /*	草稿条数*/
    public int drafts_count;
    /*	最多赠送金币数*/
    public int most_present_coins;
    /*	收藏文件数量*/
    public int fav_count;
    /*	vip 发音人数量*/
    public int vip_speaker_count;
    
}
