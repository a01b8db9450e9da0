/*
 * Banner list for the home header carousel; null or empty hides the banner area.
 */
package com.iflytek.uvoice.res.home;

import com.iflytek.domain.bean.Banner;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeFragmentBannerModel implements Serializable {
    public ArrayList<Banner> banners;
}
