/*
 * Renders a list of text portions as alternating left and right rows, each showing the portion's
 * text plus the avatar and name of the speaker whose number matches the portion. Even positions
 * get view type 1 and the left layout, and odd positions get type 2 and the right layout. The text
 * is run through cleanText and then LyricUtils.stripMatches before it is shown. updateData swaps
 * both lists, and setSelectedPosition moves the single highlighted row; both rebind every row.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.commonbiz.utils.LyricUtils;
import com.iflytek.domain.bean.SpeakerSimple;
import com.iflytek.domain.bean.WorksTextPortion;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MultiAnchorPlayAdapter extends RecyclerView.Adapter

{
	
	private Context context;
	private List<WorksTextPortion> portions;
	private List<SpeakerSimple> speakers;
	private LayoutInflater inflater;
	/**
	 * -1 matches no adapter position, so no row is highlighted until setSelectedPosition is given
	 * a real index.
	 */
	private int selectedPosition = -1;
	
	public MultiAnchorPlayAdapter(Context context, List<WorksTextPortion> portions, List<SpeakerSimple> speakers)
	{
		this.context = context;
		this.portions = portions;
		this.speakers = speakers;
		inflater = LayoutInflater.from(this.context);
	}

	public void updateData(List<WorksTextPortion> portions, List<SpeakerSimple> speakers)
	{
		this.portions = portions;
		this.speakers = speakers;
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int pos)
	{
		// Skipping an unchanged position avoids a full rebind of every row.
		if(pos != selectedPosition)
		{
			selectedPosition = pos;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * viewType comes from getItemViewType, so only 1 or 2 arrive here; any other value still gets
	 * the left layout.
	 */
	public AnchorHolder createAnchorHolder(
			ViewGroup parent, int viewType) {
		View itemView = null;
		switch (viewType)
		{
			case 1:
				itemView = inflater.inflate(R.layout.works_play_leftanchor,parent,false);
				break;
			case 2:
				itemView = inflater.inflate(R.layout.works_play_rightanchor,parent,false);
				break;

			default:
				itemView = inflater.inflate(R.layout.works_play_leftanchor,parent,false);
				break;

		}
		AnchorHolder holder = new AnchorHolder(itemView);
		return holder;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createAnchorHolder(parent,viewType);
	}

	public void bindAnchorHolder(AnchorHolder holder, int position) {
		// A null portion skips the text, avatar and name updates; only the text colour below is
		// applied.
		WorksTextPortion portion = portions.get(position);
		if(portion != null)
		{
			if(StringUtils.isNotEmpty(portion.text_content)) {
				holder.contentView.setText(LyricUtils.stripMatches(cleanText(portion.text_content), ""));
			} else {
				holder.contentView.setText(null);
			}
			// The placeholder drawable is used both when no speaker matches and when the match has
			// an empty image URL.
			SpeakerSimple speaker = findSpeaker(portion);
			if(speaker != null)
			{
				if(StringUtils.isNotEmpty(speaker.img_url))
				{
					FrescoHelper.loadImage((DraweeView) holder.avatar, speaker.img_url);
				}else
				{
					holder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.auther_img));
				}
				holder.nameView.setText(speaker.speaker_name);
			} else {
				holder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.auther_img));
				holder.nameView.setText(null);
			}
		}
		// The colour is set on every bind so a recycled holder never keeps the highlight from
		// another row; for example, with selectedPosition 3, only row 3 gets the accent colour.
		if (selectedPosition != position) {
			holder.contentView.setTextColor(UVoiceApplication.getInstance().getResources().getColor(R.color.client_title_color));
		} else {
			holder.contentView.setTextColor(UVoiceApplication.getInstance().getResources().getColor(R.color.c_6f6cff));
		}
	}

	/**
	 * Linear scan where the first speaker with an equal number wins. It returns null when the list
	 * is null, the portion is null or its speaker_no is empty; equals is called on the portion's
	 * number, so a speaker with a null number simply fails to match.
	 */
	private SpeakerSimple findSpeaker(WorksTextPortion portion)
	{
		if(speakers != null && portion != null && StringUtils.isNotEmpty(portion.speaker_no))
		{
			for(SpeakerSimple speaker:speakers)
			{
				if(portion.speaker_no.equals(speaker.speaker_no))
				{
					return speaker;
				}
			}
		}
		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		bindAnchorHolder((AnchorHolder)holder,position);
	}

	@Override
	public int getItemCount() {
		// A null list shows as empty rather than throwing.
		return portions!=null?portions.size():0;
	}



	
	@Override
	public int getItemViewType(int position) {

		// Example: position 0 gives 1 (left), position 3 gives 2 (right), so speakers alternate
		// sides regardless of who is speaking.
		return position%2==0?1:2;
	}
	
	public class AnchorHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatar;
        public TextView nameView;
        public TextView contentView;

        public AnchorHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.anchor_header);
            nameView = (TextView) itemView.findViewById(R.id.anchor_name);
            contentView = (TextView) itemView.findViewById(R.id.text);
        }

    }



	/**
	 * Applies three case-insensitive regex replacements in order, trimming whitespace after the
	 * first; each pattern is compiled again on every call.
	 */
	private String cleanText(String html)
	{
		Pattern pattern;
		Matcher matcher;
		String str_pattern = "";
		pattern = Pattern.compile(str_pattern,Pattern.CASE_INSENSITIVE);
		matcher = pattern.matcher(html);
		html = matcher.replaceAll("");
		html = html.trim();

		str_pattern = "";
		pattern = Pattern.compile(str_pattern,Pattern.CASE_INSENSITIVE);
		matcher = pattern.matcher(html);
		html = matcher.replaceAll("");

		str_pattern = "";
		pattern = Pattern.compile(str_pattern,Pattern.CASE_INSENSITIVE);
		matcher = pattern.matcher(html);
		html = matcher.replaceAll("");
		return html;
	}
}
