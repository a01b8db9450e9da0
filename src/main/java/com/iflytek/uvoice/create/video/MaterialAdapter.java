/*
 * Shows a template's materials as a RecyclerView of cards and writes the user's text edits back
 * into the material objects. Each material's type picks the card: type 2 gets an image card and
 * every other type gets a text card. Binding sizes the image views from the screen height and
 * routes each click to a MaterialActionListener along with the material and its position. Playback
 * state is pushed in through setPlayingPosition and setPlayingItem, and is only read when a text
 * card is bound, where it is compared against the shared PlayerService.
 */
package com.iflytek.uvoice.create.video;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.LengthLimitInputFilter;
import com.iflytek.common.util.ScreenUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.TextLengthUtils;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.ImageMaterial;
import com.iflytek.domain.bean.Material;
import com.iflytek.domain.bean.TextMaterial;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.PlayButton;
import com.iflytek.uvoice.helper.PlayerHolder;

import java.util.List;

public class MaterialAdapter extends RecyclerView.Adapter<MaterialAdapter.MaterialViewHolder> {
	private LayoutInflater inflater;
	private List<Material> materials;
	private MaterialActionListener listener;
	private Context context;
	/**
	 * When true, edit_ref images are loaded from a local file and the local input maximum is used
	 * as the text limit; otherwise images load through FrescoHelper.loadImage and getInputMax
	 * applies.
	 */
	private boolean useLocalInput;
	
	/**
	 * -1 means nothing is playing; a card counts as active only when this matches its position and
	 * playingItem is also non-null.
	 */
	private int playingPosition = -1;
	private PlayableItem playingItem;
	/**
	 * Position of the highlighted text card. Only -1 is ever assigned in the code shown, and that
	 * happens when the selected card receives non-blank text.
	 */
	private int selectedPosition = -1;

	public MaterialAdapter(Context context, List<Material> materials, MaterialActionListener listener, boolean useSameMaterial) {
		this.context = context;
		this.materials = materials;
		this.listener = listener;
		this.useLocalInput = useSameMaterial;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getItemViewType(int position) {
		// This value also picks the layout in onCreateViewHolder and decides which cast
		// onBindViewHolder uses, so the view type and the material subclass have to agree.
		return materials.get(position).type;
	}
	
	@Override
	public int getItemCount() {
		// A null list is treated as empty.
		return materials != null ? materials.size() : 0;
	}

	@Override
	public MaterialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// 类型2为图片素材
		if (viewType == 2) {
			// Any viewType other than 2, including the playable type 3, falls through to the text
			// card, and onBindViewHolder casts those materials to TextMaterial.
			return new ImageViewHolder(inflater .inflate(R.layout.create_video_image_card, parent, false));
		}
		else {
			return new TextViewHolder(inflater .inflate(R.layout.create_video_tts_card, parent, false));
		}
	}

	@Override
	public void onBindViewHolder(final MaterialViewHolder holder, final int position) {
		if (holder == null) {
			return;
		}
		
		// 根据屏幕尺寸计算imageview的大小
		int screenHeight = ScreenUtils.getScreenHeight(context);
		
		// 图片
		int desImgMaxWidth = screenHeight * 1 / 3
				- DensityUtils.dpToPx(10, context) * 2;
		// The image is one third of the screen height minus two 10dp margins, at a 5:3 ratio. For
		// example, with screenHeight 1920 and 10dp equal to 30px, width = 640 - 60 = 580 and
		// height = 3 * 580 / 5 = 348.
		FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) holder.imageView.getLayoutParams();
		fParams.width = desImgMaxWidth;
		fParams.height = 3 * desImgMaxWidth / 5;
		
		// Two thirds of the screen height, used only for the width of the image card's content
		// area.
		int jsonHeight = screenHeight * 2 / 3;
		final Material material = materials.get(position);
		
		if (material == null) {
			return;
		}
		final int type = getItemViewType(position);
		// Holders are recycled, so the listener is replaced on every bind so that it captures this
		// position's material.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onMaterialPreview(material, holder.imageView);
				}
			}
		});
		
		if (type == 2) {
			final ImageViewHolder imageHolder = (ImageViewHolder)holder;
			// 目标图片卡片大小
			RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) imageHolder.contentView.getLayoutParams();
			// With screenHeight 1920, jsonHeight is 1280; if 42dp is 126px, width = 1154 and
			// height = (int)(1154 * 112.7 / 198) = 656.
			rlParams.width = jsonHeight - DensityUtils.dpToPx(42, context);
			rlParams.height = (int)(rlParams.width * 112.7 / 198);
			
			bindImageMaterial(imageHolder, (ImageMaterial) material, position);
		}
		else {
			bindTextMaterial((TextViewHolder)holder, (TextMaterial) material, position);
		}
		
		// The index label is 1-based.
		holder.indexText.setText(String.valueOf(position + 1));
	}

	private int getSelectedPosition() {
		return selectedPosition;
	}
	
	private void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	
	private void bindTextMaterial(final TextViewHolder holder, final TextMaterial material, final int position) {
		if (StringUtils2.isNotBlank(material.edit_ref)) {
			if (useLocalInput) {
				FrescoHelper.setImageFromFile(holder.imageView, material.edit_ref);
			}
			else {
				FrescoHelper.loadImage(holder.imageView, material.edit_ref);
			}
		}
		
		bindEditText(holder, material, position);
		
		// 类型3的文字素材可以试听
		if (material.type == 3) {
			holder.playButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onTextPlay(material, position);
					}
				}
			});
			
			updatePlayButton(holder.playButton, position);
			holder.playButton.setVisibility(View.VISIBLE);
		}
		else {
			holder.playButton.setVisibility(View.INVISIBLE);
		}

		// Both branches set a background because a recycled holder may still carry the selected
		// drawable from another position.
		if (position == getSelectedPosition()) {
			holder.containerView.setBackgroundResource(R.drawable.bg_video_tts_card_selected);
		}
		else {
			holder.containerView.setBackgroundResource(R.drawable.bg_video_tts_card);
		}
	}

	private void updatePlayButton(PlayButton button, int position) {
		if (button == null)
			return;
		
		button.setPauseBgImg(R.drawable.play_btn_pause_selector);
		// Both conditions are required: a matching position alone does not make the card active
		// when no item has been handed in.
		boolean isActive = playingPosition == position && playingItem != null;
		boolean isProgressing = false;
		boolean isLoading = false;

		if (isActive) {
			PlayerService playerService = PlayerHolder.getPlayerService();
			
			if (playerService != null) {
				PlayableItem playableItem = playerService.getPlayableItem();
				MusicPlayer.PlayState playState = playerService.getPlayState();
				// The button shows progress only if the service's current item is the same object
				// reference as playingItem. OPENING and PREPARE show loading, PLAYING shows
				// progress, and any other state falls back to the play icon.
				isProgressing = playingItem == playableItem;
				isLoading = isProgressing && (playState == MusicPlayer.PlayState.OPENING || playState == MusicPlayer.PlayState.PREPARE);
				isProgressing = isProgressing && !isLoading && (playState == MusicPlayer.PlayState.PLAYING);
			}
		}

		if (isProgressing) {
			// isProgressing can only be true if the service was non-null when it was checked
			// above, so it is fetched again here.
			button.showProgress(PlayerHolder.getPlayerService().getDuration());
		} else if (isLoading) {
			button.showLoading();
		} else {
			button.setPlayStatusIcon(R.drawable.ic_play_unhover);
		}
	}

	private void bindImageMaterial(final ImageViewHolder holder, final ImageMaterial material, final int position) {
		if (StringUtils2.isNotBlank(material.edit_ref)) {
			if (useLocalInput) {
				FrescoHelper.setImageFromFile(holder.imageView, material.edit_ref);
			}
			else {
				FrescoHelper.loadImage(holder.imageView, material.edit_ref);
			}
		}
		
		// A non-blank mDesImgPath means the card already has a replacement image. In that case the
		// overlay is shown, and both the thumbnail and the edit button open onImageEdit.
		if (StringUtils2.isNotBlank(material.mDesImgPath)) {
			holder.placeholderView.setVisibility(View.GONE);
			holder.overlayView.setVisibility(View.VISIBLE);
			FrescoHelper.setImageFromFile(holder.thumbView, material.mDesImgPath);
			// Each branch clears the listeners of the other state's views, because a recycled
			// holder may have been bound for the opposite state.
			holder.placeholderView.setOnClickListener(null);
			holder.thumbView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onImageEdit(material, position);
					}
				}
			});
			
			holder.replaceView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onImageEdit(material, position);
					}
				}
			});
			
			holder.deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onImageRemove(material, position);
					}
				}
			});
			
			holder.previewView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onMaterialPreview(material, holder.thumbView);
					}
				}
			});
		}
		// 此卡片还没有进行过替换，使用替换功能
		else {
			holder.placeholderView.setVisibility(View.VISIBLE);
			holder.overlayView.setVisibility(View.GONE);
			holder.placeholderView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onImageReplace(material, position);
					}
				}
			});
			
			holder.thumbView.setOnClickListener(null);
			holder.replaceView.setOnClickListener(null);
			holder.deleteView.setOnClickListener(null);
			holder.previewView.setOnClickListener(null);
		}
	}

	private void bindEditText(final TextViewHolder holder, final TextMaterial material, final int position) {
		// The edit box shows the replacement text, while the template's showable text serves only
		// as the hint.
		String destinate = material.mDesReplaceable;
		String filterOriginal = material.getShowText();
		// A fresh filter is built on each bind with this material's limit, then switched off
		// through setFilterEnabled(false) before it is installed.
		final LengthLimitInputFilter inputFilter = new LengthLimitInputFilter(holder.editText, context, 2, getInputLimit(material));
		inputFilter.setFilterEnabled(false);
		holder.editText.setFilters(new InputFilter[] {inputFilter});
		
		// 如果已经绑定过，要解开已绑定，防止切换时数据不匹配
		Object tag = holder.editText.getTag();
		if (tag != null && tag instanceof TextWatcher) {
			TextWatcher watcher = (TextWatcher) tag;
			holder.editText.removeTextChangedListener(watcher);
		}
		
		holder.editText.setHint(filterOriginal);
		// Both setText calls run before the new watcher is attached, so loading the stored text
		// does not count as a user edit.
		holder.editText.setText("");
		holder.editText.setText(destinate);
		
		// 绑定数据变化监听
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s == null) {
					return;
				}
				
				String text = s.toString();
				
				// The counter reads "used/limit", using doubleByteLength of the text, for example
				// 12/40.
				String countText = String.format("%1$s/%2$s",
						TextLengthUtils.doubleByteLength(text), getInputLimitFor(material));
				holder.counterText.setText(countText);

				// Every keystroke updates the material, so the list always holds the latest user
				// input without needing a separate save step.
				material.setDestinate(text);
				
				// Typing non-blank text clears the highlight. The position compared here is the
				// one captured when the card was bound.
				if (StringUtils2.isNotBlank(text)) {
					holder.containerView.setBackgroundResource(R.drawable.bg_video_tts_card);
					
					if (position == getSelectedPosition()) {
						setSelectedPosition(-1);
					}
				}
			}
		};
		
		holder.editText.setTag(textWatcher);
		holder.editText.addTextChangedListener(textWatcher);
		
		// This sets the initial counter the same way the watcher does; a null destinate counts as
		// 0.
		String countText = String.format("%1$s/%2$s",
				destinate != null ? TextLengthUtils.doubleByteLength(destinate) : 0, getInputLimit(material));
		holder.counterText.setText(countText);
	}
	
	private int getInputLimitFor(TextMaterial material) {
		return getInputLimit(material);
	}
	
	private int getInputLimit(TextMaterial material) {
		if (useLocalInput) {
			return material.getLocalInputMax();
		}
		return material.getInputMax();
	}
	
	public void setMaterials(List<Material> materials) {
		// The same list reference is ignored with no notify call, so callers that change the list
		// in place have to notify the adapter themselves.
		if (materials == this.materials) {
			return;
		}
		this.materials = materials;
		this.notifyDataSetChanged();
	}

	// 设置当前正在播放的item
	public void setPlayingPosition(int playingPosition) {
		this.playingPosition = playingPosition;
	}

	// 设置当前播放的item
	public void setPlayingItem(PlayableItem playItem) {
		playingItem = playItem;
	}

	/**
	 * Base holder whose two views must exist in both card layouts, because onBindViewHolder uses
	 * them for every type.
	 */
	public static class MaterialViewHolder extends RecyclerView.ViewHolder {
		public SimpleDraweeView imageView;
		public TextView indexText;
		
		public MaterialViewHolder(View itemView) {
			super(itemView);
			imageView = (SimpleDraweeView) itemView.findViewById(R.id.image_content);
			indexText = (TextView) itemView.findViewById(R.id.index_text);
		}
	}
	
	public static class ImageViewHolder extends MaterialViewHolder {
		public View contentView;
		public View placeholderView;
		public View overlayView;
		public SimpleDraweeView thumbView;
		public View replaceView;
		public View deleteView;
		public View previewView;
		
		public ImageViewHolder(View itemView) {
			super(itemView);
			contentView = itemView.findViewById(R.id.add_img_layout);
			placeholderView = itemView.findViewById(R.id.btn_replace);
			overlayView = itemView.findViewById(R.id.content_container);
			thumbView = (SimpleDraweeView) itemView.findViewById(R.id.iv_facescoring_picture);
			replaceView = itemView.findViewById(R.id.btn_edit);
			deleteView = itemView.findViewById(R.id.btn_delete);
			previewView = itemView.findViewById(R.id.btn_zoom);
		}
	}
	
	public static class TextViewHolder extends MaterialViewHolder {
		public View containerView;
		public EditText editText;
		public TextView counterText;
		public PlayButton playButton;
		
		public TextViewHolder(View itemView) {
			super(itemView);
			containerView = itemView.findViewById(R.id.viewup);
			editText = (EditText)itemView.findViewById(R.id.et_drop_down);
			counterText = (TextView)itemView.findViewById(R.id.number);
			playButton = (PlayButton)itemView.findViewById(R.id.iv_play);
		}
	}
	
	/**
	 * Each method receives the bound material; every method except onMaterialPreview also receives
	 * its adapter position as it was at bind time.
	 */
	public static interface MaterialActionListener {
		void onTextPlay(TextMaterial material, int position);
		void onImageEdit(ImageMaterial material, int position);
		void onImageReplace(ImageMaterial material, int position);
		void onImageRemove(ImageMaterial material, int position);
		void onMaterialPreview(Material material, SimpleDraweeView imageView);
	}
}
