/*
 * Header bar that inflates its layout into itself and wires the manager, save and discard text
 * views to one shared click listener. Tapping the manager view swaps it for the save and discard
 * buttons, and discard swaps them back. After any visibility change, each tap is forwarded to an
 * optional DraftEventCallback.
 */
package com.iflytek.uvoice.res.scene;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.bugly.R;

public class DraftHeaderView extends FrameLayout
{
	public TextView draftNameView;
	public TextView draftManagerView;
	public TextView draftSaveButton;
	public TextView draftDiscardButton;
	public DraftEventCallback eventCallBack;

	public DraftHeaderView(Context context, AttributeSet attrs)
	{
		// Delegates with a default style of 0, so inflation and view lookup happen only in the
		// three-argument constructor.
		this(context,attrs,0);
	}

	public DraftHeaderView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		// Passing this as root attaches the inflated children directly to the frame. This must run
		// before initViews, whose findViewById calls depend on those children being present.
		LayoutInflater.from(getContext()).inflate(R.layout.layout_draft_head, this);
		initViews();
	}

	public final void initViews()
	{
		this.draftNameView = findViewById(R.id.draft_show_name);
		this.draftManagerView = findViewById(R.id.draft_manager);
		this.draftSaveButton = findViewById(R.id.draft_save_btn);
		this.draftDiscardButton = findViewById(R.id.draft_discard_btn);

		// draftClickListener is a field initializer, which Java runs after super() but before the
		// constructor body, so it is already set when the constructor calls initViews.
		draftManagerView.setOnClickListener(this.draftClickListener);
		draftDiscardButton.setOnClickListener(this.draftClickListener);
		draftSaveButton.setOnClickListener(this.draftClickListener);
	}

	public void setDraftManagerShow(int show)
	{
		// show goes straight to setVisibility, so it must be View.VISIBLE, View.INVISIBLE or
		// View.GONE.
		draftManagerView.setVisibility(show);
	}

	public void setEventCallBack(DraftEventCallback callback)
	{
		this.eventCallBack = callback;
	}

	public void setShowDraftName(String showDraftName)
	{
		draftNameView.setText(showDraftName);
	}

	public View.OnClickListener draftClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				// Entering manager mode hides the manager entry and shows save and discard; the
				// discard case below reverses exactly these three changes.
				case R.id.draft_manager:
					draftManagerView.setVisibility(View.GONE);
					draftSaveButton.setVisibility(View.VISIBLE);
					draftDiscardButton.setVisibility(View.VISIBLE);
					if (eventCallBack!=null)
						eventCallBack.onOpenDraftManager();
					break;
				case R.id.draft_discard_btn:
					draftManagerView.setVisibility(View.VISIBLE);
					draftSaveButton.setVisibility(View.GONE);
					draftDiscardButton.setVisibility(View.GONE);
					if (eventCallBack!=null)
						eventCallBack.onDiscardDraft();

					break;

				// Save leaves visibility untouched, so the header stays in manager mode until
				// discard is tapped.
				case R.id.draft_save_btn:
					if (eventCallBack!=null)
						eventCallBack.onSaveDraft();
					break;
				default:
			}
		}
	};

	/**
	 * Implemented by the host to react to header taps; each notification is skipped while
	 * eventCallBack is null.
	 */
	public interface DraftEventCallback
	{
		void onSaveDraft();

		void onDiscardDraft();

		void onOpenDraftManager();
	}
}
