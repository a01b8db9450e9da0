/*
 * Handles a tap on a grid cell: it reports an event with the template's fields, then opens the
 * preview fragment inside a generic title activity. The template URL and the whole template object
 * go along as extras.
 */
package com.iflytek.uvoice.create.diyh5.template;

import android.content.Context;
import android.content.Intent;

import com.iflytek.commonactivity.BaseTitleFragmentActivity;
import com.iflytek.commonactivity.mvp.BasePresenter;
import com.iflytek.domain.idata.DataCollector;

public class H5TemplatePresenter extends BasePresenter<H5TemplateListFragment>
{
    public H5TemplatePresenter(Context context, H5TemplateListFragment view)
    {
        super(context, view);
    }

    public void onItemClick(int position, H5TemplateInfo item)
    {
        // A null item is dropped before anything is reported or started.
        if (item == null)
        {
            return;
        }

        DataCollector.reportEvent("e_00001002", item.getIDataMap());

        //启动模板预览页
        Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", H5TemplatePreviewFragment.class.getName());
        intent.putExtra("key_webview_url", item.template_url);
        intent.putExtra("h5_template_info", item);
        view.startActivity(intent);
    }
}
