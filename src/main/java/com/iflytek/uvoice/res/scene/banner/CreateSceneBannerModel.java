/*
 * Serializable holder for the banner list that the scene banner row displays.
 */
package com.iflytek.uvoice.res.scene.banner;

import com.iflytek.domain.bean.Banner;

import java.io.Serializable;
import java.util.ArrayList;

public class CreateSceneBannerModel implements Serializable {

    public ArrayList<Banner> banners;

}
