/*
 * Lists speakers for voice synthesis in a RecyclerView, optionally followed by a divider row and a
 * second list of recommended speakers. Position arithmetic in getItemCount, getItemViewType and
 * onBindViewHolder must agree: main speakers come first, the divider sits at index speakers.size()
 * only when the recommended list is non-empty, and recommended speakers follow it. Each speaker
 * row shows name, style, price, avatar, one label and a play button whose state is read from the
 * shared player service for the selected row. Taps are passed on to OnAnchorClickListener.
 */
package com.iflytek.uvoice.create;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.TagStyler;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.helper.PlayButton;
import com.iflytek.uvoice.res.adapter.VirtualAnchorAdapter;
import com.iflytek.uvoice.utils.VipUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @语音合成选择发音人
 */
public class AnchorSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Main list; it must be non-null, since its size drives every position calculation.
	 */
	private ArrayList<Speaker> speakers;
	/**
	 * Null or empty means no divider and no recommended rows; only the second constructor sets it.
	 */
	private List<Speaker> recommendSpeakers;
	/**
	 * Row whose play button reflects the player state; -1 matches no row, so every button shows
	 * the start icon. Setting it does not refresh any rows.
	 */
	private int selectedPosition = -1;
	private PlayableItem playingItem;

	private final TagStyler labelHelper;

	/**
	 * May be null; each click handler checks it before calling.
	 */
	private OnAnchorClickListener listener;

	public AnchorSelectAdapter(ArrayList<Speaker> speakers, OnAnchorClickListener listener,
							   TagStyler labelHelper) {
		this.labelHelper = labelHelper;
		this.speakers = speakers;
		this.listener = listener;
	}

	public AnchorSelectAdapter(ArrayList<Speaker> speakers, List<Speaker> recommendSpeakers,
							   OnAnchorClickListener listener, TagStyler labelHelper) {
		this.labelHelper = labelHelper;
		this.speakers = speakers;
		this.recommendSpeakers = recommendSpeakers;
		this.listener = listener;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public void setPlayingItem(PlayableItem item) {
		this.playingItem = item;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		// Type 1 is a speaker row; any other type, here only 2, gets the divider layout.
		if (viewType == 1) {
			return new AnchorSelectHolder(
					LayoutInflater.from(parent.getContext())
							.inflate(R.layout.anchor_select_item, parent, false));
		} else {
			return new AnchorSectionDividerHolder(
					LayoutInflater.from(parent.getContext())
							.inflate(R.layout.anchor_select_item_section, parent, false));
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Example: 3 main and 2 recommended speakers give positions 0-2 as main rows, 3 as the
		// divider and 4-5 as recommended rows.
		if (recommendSpeakers != null && !recommendSpeakers.isEmpty()
				&& position == speakers.size()) {
			return 2;
		}
		return 1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		if (holder instanceof AnchorSelectHolder) {
			final Speaker speaker;
			// Skips the divider slot: with 3 main speakers, position 5 maps to recommended index 5
			// - 3 - 1 = 1.
			if (position < speakers.size()) {
				speaker = speakers.get(position);
			} else {
				speaker = recommendSpeakers.get(position - speakers.size() - 1);
			}

			AnchorSelectHolder aHolder = (AnchorSelectHolder) holder;
			aHolder.nameView.setText(speaker.speaker_name);
			// Visibility is set in both branches because recycled holders would otherwise keep a
			// previous speaker's state.
			if (StringUtils.isNotEmpty(speaker.speaker_style)) {
				aHolder.styleView.setText(speaker.speaker_style);
				aHolder.styleView.setVisibility(View.VISIBLE);
			} else {
				aHolder.styleView.setVisibility(View.GONE);
			}

			if (StringUtils.isNotEmpty(speaker.calc_real_amount)) {
				aHolder.realAmountView.setText(String.format("%s声币", speaker.getCalc_real_amount()));
				// The struck-through original price shows only when it is present, not "0" and
				// different from the real price; real "5" with source "10" shows both, while
				// source "5" leaves it blank.
				if (StringUtils.isNotEmpty(speaker.getCalc_source_amount())
						&& !speaker.getCalc_source_amount().equals("0")
						&& !speaker.getCalc_source_amount().equals(speaker.getCalc_real_amount())) {
					aHolder.sourceAmountView.setText(
							String.format("%s声币", speaker.getCalc_source_amount()));
				} else {
					aHolder.sourceAmountView.setText("");
				}
				// The number description is wrapped in parentheses and lives inside the fee block,
				// so it is hidden with it.
				aHolder.numberDescView.setText(String.format("(%s)", speaker.number_desc_info));
				aHolder.feeLayout.setVisibility(View.VISIBLE);
			} else {
				aHolder.feeLayout.setVisibility(View.GONE);
			}

			if (StringUtils.isNotEmpty(speaker.img_url)) {
				FrescoHelper.loadImage((DraweeView) aHolder.avatar, speaker.img_url);
			} else {
				// Clears the recycled image so a speaker without a URL does not show the previous
				// avatar.
				aHolder.avatar.setController(null);
			}

			// VIP speakers of type 1 get a fixed VIP label in a fixed colour in place of their own
			// first label.
			if (VipUtils.isSpeakerVip(speaker) && speaker.speaker_type == 1) {
				aHolder.headerLabel.setVisibility(View.VISIBLE);
				labelHelper.applyStyle(aHolder.headerLabel, "VIP免费", 0xff59c943);
			} else {
				// 给第一个label设置
				if (speaker.labels != null && speaker.labels.size() > 0) {
					aHolder.headerLabel.setVisibility(View.VISIBLE);
					VirtualAnchorAdapter.applyLabelStyle(labelHelper, speaker.labels.get(0),
							aHolder.headerLabel);
				} else {
					aHolder.headerLabel.setVisibility(View.GONE);
				}
			}
			// Uses the adapter position, so selectedPosition must follow the same numbering,
			// including the divider slot.
			bindPlayButton(aHolder.playButton, position);
			// The listeners capture this bind's speaker and position; a later bind replaces them.
			aHolder.playButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onPlayClick(speaker, position);
					}
				}
			});
			aHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(speaker, position);
					}
				}
			});

			aHolder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAvatarClick(speaker, position);
					}
				}
			});

		} else {
			AnchorSectionDividerHolder divider = (AnchorSectionDividerHolder) holder;
			// Fixed HTML text with one coloured span.
			divider.titleView.setText(Html.fromHtml("想要更好音质？试试<font color=#fe6317>真人主播</font>吧!"));
		}
	}

	/**
	 * Only the selected row queries the player service from PlayerHolder: OPENING or PREPARE shows
	 * a loading indicator, PLAYING shows progress over the current duration, and any other state,
	 * like every unselected row, shows the start icon.
	 */
	private void bindPlayButton(PlayButton playButton, int position) {
		if (playButton == null) {
			return;
		}
		boolean isPlaying = false;
		boolean isPaused = false;

		// The pause image is reset on every bind, before the player state decides which icon
		// appears.
		playButton.setPauseBgImg(R.drawable.list_play_pause);

		if (position == selectedPosition) {
			PlayerService playerService = PlayerHolder.getPlayerService();
			MusicPlayer.PlayState state = playerService.getPlayState();
			if (state == MusicPlayer.PlayState.OPENING || state == MusicPlayer.PlayState.PREPARE) {
				isPaused = true;
			} else if (state == MusicPlayer.PlayState.PLAYING) {
				isPlaying = true;
			}
		}

		if (isPlaying) {
			playButton.showProgress(PlayerHolder.getPlayerService().getDuration());
		} else if (isPaused) {
			playButton.showLoading();
		} else {
			playButton.setPlayStatusIcon(R.drawable.list_play_start);
		}
	}

	@Override
	public int getItemCount() {
		// Adds one slot for the divider when recommended speakers exist.
		if (recommendSpeakers != null && !recommendSpeakers.isEmpty()) {
			return speakers.size() + recommendSpeakers.size() + 1;
		}
		return speakers.size();
	}

	/**
	 * Looks up child views once per inflated row; the play button is sized to 40dp, and the source
	 * price paint is given anti-aliased, struck-through text, which replaces its other flags.
	 */
	public class AnchorSelectHolder extends RecyclerView.ViewHolder {
		private SimpleDraweeView avatar;
		private PlayButton playButton;
		private TextView nameView;
		private TextView realAmountView;
		private TextView sourceAmountView;
		private View feeLayout;
		private TextView headerLabel;
		private TextView styleView;
		private TextView numberDescView;

		public AnchorSelectHolder(View view) {
			super(view);
			avatar = (SimpleDraweeView) view.findViewById(R.id.anchor);
			playButton = (PlayButton) view.findViewById(R.id.play);
			playButton.setContentSize(DensityUtils.dpToPx(40.0f, view.getContext()));
			nameView = (TextView) view.findViewById(R.id.name);
			realAmountView = (TextView) view.findViewById(R.id.real_amount);
			sourceAmountView = (TextView) view.findViewById(R.id.source_amount);
			sourceAmountView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
			feeLayout = view.findViewById(R.id.fee_layout);
			headerLabel = (TextView) view.findViewById(R.id.header_label);
			styleView = (TextView) view.findViewById(R.id.style);
			numberDescView = (TextView) view.findViewById(R.id.text_number);
		}
	}

	public class AnchorSectionDividerHolder extends RecyclerView.ViewHolder {
		private TextView titleView;

		/**
		 * The divider layout's root must itself be a TextView, because it is cast directly.
		 */
		public AnchorSectionDividerHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView;
		}
	}

	/**
	 * Each callback receives the tapped speaker and its adapter position, which for recommended
	 * speakers counts the divider row.
	 */
	public interface OnAnchorClickListener {
		void onPlayClick(Speaker anchor, int position);
		void onItemClick(Speaker anchor, int position);
		void onAvatarClick(Speaker anchor, int position);
	}
}
