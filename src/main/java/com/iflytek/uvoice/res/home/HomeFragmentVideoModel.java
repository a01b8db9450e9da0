/*
 * Video templates for the home video grid; null or empty hides the grid.
 */
package com.iflytek.uvoice.res.home;

import com.iflytek.domain.bean.VideoTemplate;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeFragmentVideoModel implements Serializable {
    public ArrayList<VideoTemplate> videoTemplates;
}
