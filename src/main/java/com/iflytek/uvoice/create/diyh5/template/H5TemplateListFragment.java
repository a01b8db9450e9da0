/*
 * Shows the paged template list in a two-column grid. The base fragment drives refresh and
 * load-more through the two request factories, and appendData merges each new page into the single
 * pageResult. showLoading then pushes that result's items into the adapter. Results passed to
 * bindData are saved to the persistent cache, and loadFromCache reads them back.
 */
package com.iflytek.uvoice.create.diyh5.template;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.uvoice.utils.CollectionUtils;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.domain.http.BasePagePostResult;
import com.iflytek.domain.http.ProtocolPageRequest;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.res.BaseRefreshListFragment;

import java.util.List;

//广告宣传H5制作，模板列表
public class H5TemplateListFragment extends BaseRefreshListFragment<H5TemplatePresenter>
{
    @Override
    public H5TemplatePresenter createPresenter()
    {
        H5TemplatePresenter presenter = new H5TemplatePresenter(getContext(), this);
        return presenter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        int padding = DensityUtils.dpToPx(16.0F, getContext());
        recyclerView.setPadding(padding, 0, 0, 0);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager()
    {
        // Two spans, matching the half-width cells the adapter sizes.
        GridLayoutManager managerGrid = new GridLayoutManager(getContext(), 2);
        return managerGrid;
    }

    @Override
    public void loadFromCache()
    {
        pageResult = CacheForEverHelper.getH5TemplateList();
    }

    @Override
    public ProtocolPageRequest createRefreshRequest()
    {
        // A refresh always asks for page index 0.
        ProtocolPageRequest request = new H5TemplateListRequest(H5TemplateListFragment.this, 0);
        return request;
    }

    @Override
    public ProtocolPageRequest createLoadMoreRequest()
    {
        // Asks for one page past the index recorded in appendData; e.g. after pages 0 and 1 have
        // been merged, mCurIndex is 1 and this requests page 2.
        ProtocolPageRequest request = new H5TemplateListRequest(H5TemplateListFragment.this, ((H5_template_listResult) pageResult).mCurIndex + 1);
        return request;
    }

    @Override
    public void appendData(BasePagePostResult result)
    {
        // Results of any other type are ignored. The new page's items are appended to pageResult,
        // and mCurIndex takes the load-more request's index, or 0 when there is none.
        if (result instanceof H5_template_listResult)
        {
            ((H5_template_listResult) pageResult).addList(((H5_template_listResult) result).templateInfos);
            ((H5_template_listResult) pageResult).mCurIndex = loadMoreRequest != null ? loadMoreRequest.pageIndex : 0;
        }
    }

    @Override
    public void bindData(BasePagePostResult result)
    {
        if (result instanceof H5_template_listResult)
        {
            // Stores the whole result so that loadFromCache can read it back.
            CacheForEverHelper.saveH5TemplateList((H5_template_listResult) result);
        }
    }

    @Override
    public void showLoading(boolean center)
    {
        // With no result yet, or with an empty list, nothing is bound. Otherwise the adapter is
        // created once, and later calls only swap its list.
        if (pageResult != null)
        {
            List<H5TemplateInfo> items = ((H5_template_listResult) this.pageResult).templateInfos;
            if (CollectionUtils.isEmpty(items))
            {
                return;
            }
            if (adapter == null)
            {
                adapter = new H5TemplateAdapter(getContext(), items, presenter);
                recyclerView.setAdapter(adapter);
            }
            else
            {
                ((H5TemplateAdapter) adapter).updateData(items);
            }
        }
    }

    @Override
    public String getPageName()
    {
        return "广告宣传H5制作";
    }

    @Override
    public String getFragmentTitle()
    {
        return "p_00001001";
    }
}
