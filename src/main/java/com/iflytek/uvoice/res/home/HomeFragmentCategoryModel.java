/*
 * Banner list for the horizontal category row; an empty or null list leaves the row's adapter
 * unchanged.
 */
package com.iflytek.uvoice.res.home;

import com.iflytek.domain.bean.Banner;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeFragmentCategoryModel implements Serializable {
    public ArrayList<Banner> categories;
}
