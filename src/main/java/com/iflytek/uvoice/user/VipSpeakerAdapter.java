/*
 * RecyclerView adapter showing one vip_available_item row per speaker, with header image, name,
 * price range, language tag, style and specialty. Taps on the row, the play button and the create
 * button go to an OnSpeakerActionListener together with the speaker and the position captured at
 * bind time. The play area follows the shared player service only for the row at selectedPosition,
 * which the owner sets and must rebind rows after changing; every other row shows the idle play
 * icon.
 */
package com.iflytek.uvoice.user;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer.PlayState;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.PlayerHelper;

import java.util.ArrayList;
import java.util.Map;

public class VipSpeakerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Held by reference, not copied; getItemCount reads its size, so it must not be null.
	 */
	private ArrayList<Speaker> speakers;

	/**
	 * -1 means no row is selected, so no row consults the player state.
	 */
	private int selectedPosition = -1;

	/**
	 * Each callback gets the position captured when the row was bound, which can be stale if items
	 * move without a rebind.
	 */
	public interface OnSpeakerActionListener {
		void onItemClick(Speaker speaker, int position);

		void onPlayClick(Speaker speaker, int position);

		void onCreateClick(Speaker speaker, int position);
	}

	/**
	 * May be null; every click handler checks it before calling.
	 */
	private OnSpeakerActionListener listener;

	public VipSpeakerAdapter(ArrayList<Speaker> speakers,
			OnSpeakerActionListener listener) {
		super();
		this.speakers = speakers;
		this.listener = listener;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public class VipAnchorViewHolder extends RecyclerView.ViewHolder {

		private SimpleDraweeView headerImage;
		private TextView nameView;
		private TextView priceView;
		private TextView tagView;
		private TextView styleView;
		private TextView specialtyView;

		private View playButton;
		private ImageView playImage;
		private ProgressBar loadingView;
		private TextView playStatusView;

		private View createButton;

		public VipAnchorViewHolder(View itemView) {
			super(itemView);
			headerImage = (SimpleDraweeView) itemView
					.findViewById(R.id.header_img);
			nameView = (TextView) itemView.findViewById(R.id.name);
			priceView = (TextView) itemView.findViewById(R.id.price);
			tagView = (TextView) itemView.findViewById(R.id.speaker_tag);
			styleView = (TextView) itemView.findViewById(R.id.speaker_style);
			specialtyView = (TextView) itemView
					.findViewById(R.id.speaker_specialty);
			playButton = itemView.findViewById(R.id.btn_play);
			playImage = (ImageView) itemView.findViewById(R.id.play_image);
			loadingView = (ProgressBar) itemView.findViewById(R.id.loading);
			playStatusView = (TextView) itemView.findViewById(R.id.play_status);
			createButton = itemView.findViewById(R.id.btn_create);
		}
	}

	@Override
	public int getItemCount() {
		return speakers.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.vip_available_item, parent, false);
		VipAnchorViewHolder holder = new VipAnchorViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// onCreateViewHolder only creates this holder type, so the check always passes; for a null
		// speaker nothing is rebound and a recycled row keeps its old content.
		if (holder instanceof VipAnchorViewHolder) {
			final Speaker speaker = speakers.get(position);
			if (speaker != null) {
				final VipAnchorViewHolder vipAnchorViewHolder = (VipAnchorViewHolder) holder;
				vipAnchorViewHolder.itemView
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (listener != null) {
									listener.onItemClick(speaker, position);
								}
							}
						});
				vipAnchorViewHolder.playButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (listener != null) {
									listener.onPlayClick(speaker, position);
								}
							}
						});
				// Without an image URL the recycled row keeps its previous image.
				if (speaker.img_url != null && !speaker.img_url.isEmpty()) {
					FrescoHelper.loadImage(vipAnchorViewHolder.headerImage,
							speaker.img_url);
				}
				vipAnchorViewHolder.nameView.setText(speaker.speaker_name);
				String price = "";
				// price_desc is read as a JSON array of objects whose values contain 声币; the text
				// before 声币 in the first element is the low price and in the last element the high
				// price. Example: [{"a":"10声币"},{"b":"50声币"}] gives 10 and 50 for vip_desc. A
				// value without 声币 makes indexOf return -1 and substring throw.
				if (JSON.parseArray(speaker.price_desc) != null
						&& !JSON.parseArray(speaker.price_desc).isEmpty()) {
					JSONArray jsonArray = JSON.parseArray(speaker.price_desc);
					// If an object holds several entries, the last one iterated sets the price.
					for (Map.Entry<String, Object> entry : ((Map<String, Object>) JSON
							.parse(jsonArray.get(0).toString())).entrySet()) {
						String count = entry.getValue().toString();
						price = count.substring(0, count.indexOf("声币"));
					}

					String maxPrice = "";
					for (Map.Entry<String, Object> entry : ((Map<String, Object>) JSON
							.parse(jsonArray.get(jsonArray.size() - 1)
									.toString())).entrySet()) {
						String count = entry.getValue().toString();
						maxPrice = count.substring(0, count.indexOf("声币"));
					}
					// Set only for a non-empty array; otherwise the row keeps whatever price text
					// it showed before.
					vipAnchorViewHolder.priceView.setText(vipAnchorViewHolder.priceView
							.getResources().getString(R.string.vip_desc,
									price, maxPrice));
				}
				vipAnchorViewHolder.tagView.setText(speaker.speaker_language);
				vipAnchorViewHolder.createButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (listener != null) {
									listener.onCreateClick(speaker, position);
								}
							}
						});
				vipAnchorViewHolder.styleView.setText(speaker.speaker_style);
				vipAnchorViewHolder.specialtyView
						.setText(speaker.speaker_specialty);
				// Play state is bound last, after the listeners and texts are in place.
				bindPlayState(vipAnchorViewHolder, position);
			}
		}
	}

	/**
	 * Picks one of three looks: for the selected row, OPENING or PREPARE shows the spinner and
	 * PLAYING shows the pause icon; any other case shows the play icon, and the label is always
	 * 试听.
	 */
	private void bindPlayState(VipAnchorViewHolder holder, int position) {
		if (holder != null) {
			boolean freezing = false;
			boolean playing = false;
			// Defaults are applied first so a recycled row never keeps another row's icon or
			// label; the loading branch relies on them because it only swaps visibility.
			holder.playImage.setBackgroundResource(R.drawable.ic_vip_speaker_pasue);
			holder.playStatusView.setText("试听");
			// Only the selected row queries the service, so at most one row can show loading or
			// playing.
			if (position == selectedPosition) {
				PlayerService service = PlayerHelper.getPlayerService();
				PlayState state = service.getPlayState();
				if (state == PlayState.OPENING || state == PlayState.PREPARE) {
					freezing = true;
				} else if (state == PlayState.PLAYING) {
					playing = true;
				}
			}
			if (playing) {
				holder.playImage.setVisibility(View.VISIBLE);
				holder.loadingView.setVisibility(View.GONE);
				holder.playImage
						.setBackgroundResource(R.drawable.ic_vip_speaker_pasue);
				holder.playStatusView.setText("试听");
			} else if (freezing) {
				holder.playImage.setVisibility(View.GONE);
				holder.loadingView.setVisibility(View.VISIBLE);
			} else {
				holder.playImage
						.setBackgroundResource(R.drawable.ic_vip_speaker_play);
				holder.playStatusView.setText("试听");
				holder.playImage.setVisibility(View.VISIBLE);
				holder.loadingView.setVisibility(View.GONE);
			}
		}

	}

}
