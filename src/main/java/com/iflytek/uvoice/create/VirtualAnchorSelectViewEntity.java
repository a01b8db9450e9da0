/*
 * Supplies the virtual-anchor tab for CategoryTabViewEntity: its title, its tag list and a
 * VirtualAnchorSelectFragment for each tag. Tags come from ResultCache under key "2", or from a
 * TagsRequest when they must be fetched. When the reply has tags, onTagsLoaded stores them, builds
 * the fragments from position 0 and selects the current tag; otherwise it shows the error state.
 */
package com.iflytek.uvoice.create;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonactivity.BaseFragment;
import com.iflytek.domain.bean.Scene;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.ResultCache;
import com.iflytek.uvoice.http.request.TagsRequest;
import com.iflytek.uvoice.http.result.TagsRequestResult;

import java.util.List;

public class VirtualAnchorSelectViewEntity extends CategoryTabViewEntity
{
	/**
	 * Text handed to each fragment under the "content" key.
	 */
	private String content;

	public VirtualAnchorSelectViewEntity(AnimationActivity activity, String content, Tag curTag, Scene scene)
	{
		super(activity, curTag, scene);

		this.content = content;
	}

	@Override
	public CharSequence getTitle()
	{
		return activity.getString(R.string.anchor_tab_virtual);
	}

	@Override
	public List<Tag> loadTags()
	{
		TagsRequestResult tagsResult = ResultCache.getTags("2");
		// A cache miss returns null.
		return tagsResult != null ? tagsResult.tags : null;
	}

	@Override
	public BaseFragment createFragment(Bundle bundle)
	{
		VirtualAnchorSelectFragment selectFragment = new VirtualAnchorSelectFragment();
		if (bundle != null)
		{
			// The text is added only when a bundle is given.
			bundle.putString("content", content);
		}
		return selectFragment;
	}

	@Override
	public HttpRequest createRequest()
	{
		return new TagsRequest(1, this);
	}

	@Override
	public void onTabsReady()
	{

	}

	@Override
	public void onTagsLoaded(TagsRequestResult result)
	{
		// The reply is cached under key "2" before the size check, so an empty tag list is cached
		// too.
		ResultCache.putTags(result, "2");
		if (result.size() > 0)
		{
			showError(false, false);

			tags = result.tags;

			loadFragments(0);
			selectCurrentTag();
		}
		else
		{
			showError(true, false);
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

	}
}
