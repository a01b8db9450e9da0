/*
 * Paged holder for works, plus a banner list. Pages are appended and compared with
 * total_works_count.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.bean.Banner;
import com.iflytek.domain.bean.Works;
import com.iflytek.domain.http.BaseResult;

import java.util.ArrayList;

public class WorksQryByProgResult extends BaseResult {

    public ArrayList<Works> works; // works 有可能为空
    @Deprecated
    public ArrayList<Banner> banners;   //banner

    public int total_works_count;
    public int mCurIndex;

    public void addWorksList(ArrayList<Works> list) {
        if (works == null) {
            works = new ArrayList<>();
        }
        works.addAll(list);
    }

    public boolean isEmpty() {
        // Counts as empty only when both works and banners are empty; banners alone keep it
        // non-empty.
        return worksSize() <= 0 && bannerSize() <= 0;
    }

    public boolean hasMore() {
        // Only works count toward paging; banners are ignored here.
        return worksSize() < total_works_count;
    }

    public int bannerSize() {
        return banners != null ? banners.size() : 0;
    }

    //作品队列长度
    public int worksSize() {
        return works != null ? works.size() : 0;
    }
}
