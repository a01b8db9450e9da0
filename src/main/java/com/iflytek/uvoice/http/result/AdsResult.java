/*
 * Holds one ad returned by the server: display text and image, the landing and deep-link targets,
 * and monitoring URL lists.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.http.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class AdsResult extends BaseResult {


    public String title;
    public String desc;
    public String image;
    public String text;//文字

    public String landing;
    public String deep_link;// 直达地址

    /**
     * The three monitoring lists start empty rather than null.
     */
    public List<String> impr_url = new ArrayList<>(); // 广告曝光监测地址
    public List<String> click_url = new ArrayList<>(); // 点击监测地址
    public List<String> deep_link_monitor_url = new ArrayList<>(); // 广告直达监测上报

    public int rc = 0; // 返回码
}
