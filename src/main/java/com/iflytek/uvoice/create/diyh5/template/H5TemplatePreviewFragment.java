/*
 * Shows a template in a web view before the user commits to it, then hands off to the creation
 * screen. initArguments reads the template from the extras the presenter put in, and onPageReady
 * asks the page's script to load the template. The button press reports an event and opens
 * DiyH5CreateFragment with the same URL and template. It then finishes this activity, so going
 * back skips the preview.
 */
package com.iflytek.uvoice.create.diyh5.template;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.iflytek.commonactivity.BaseTitleFragmentActivity;
import com.iflytek.commonactivity.WebViewFragment;
import com.iflytek.commonbiz.webview.WebViewHelper;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.diyh5.DiyH5CreateFragment;

//未选择模板前，模板预览Fragment
public class H5TemplatePreviewFragment extends WebViewFragment implements View.OnClickListener
{
    public H5TemplateInfo templateInfo;
    public Button actionButton;

    @Override
    public void onPageReady()
    {
        // Builds a call to the page's loadTemplate function with the arguments "0", "" and "", and
        // loads it into the web view.
        String url = WebViewHelper.buildJsCall("loadTemplate", "0", "", "");
        LogUtil.debug(LogUtil.defaultTag, "loadTemplate: url = " + url);
        webView.loadUrl(url);
    }

    @Override
    public void initArguments(Bundle args)
    {
        if (args != null)
        {
            // templateInfo stays null when no arguments arrive; getPageName then falls back to a
            // fixed title.
            this.templateInfo = (H5TemplateInfo) args.getSerializable("h5_template_info");
        }
    }

    @Override
    public int getLayoutId2()
    {
        return R.layout.h5_template_preview_fragment;
    }

    @Override
    public void onClick(View view)
    {
        if (view == actionButton)
        {
            // Relies on templateInfo having been set from the arguments before the button is
            // pressed.
            DataCollector.reportEvent("e_00002002", templateInfo.getIDataMap());
            Intent intent = new Intent(getContext(), BaseTitleFragmentActivity.class);
            intent.putExtra("fragment_class_name", DiyH5CreateFragment.class.getName());
            intent.putExtra("key_webview_url", templateInfo.template_url);
            intent.putExtra("h5_template_info", templateInfo);
            startActivity(intent);
            if (getActivity() != null)
            {
                // The fragment may already be detached from its activity, hence the null check.
                getActivity().finish();
            }
        }
    }

    @Override
    public void initViews(View rootView)
    {
        super.initViews(rootView);
        actionButton = rootView.findViewById(R.id.action_button);
        actionButton.setOnClickListener(this);
    }

    @Override
    public String getFragmentTitle()
    {
        return "p_00002001";
    }

    @Override
    public String getPageName()
    {
        if (templateInfo != null)
        {
            return templateInfo.name;
        }
        return "模板预览";
    }
}
