/*
 * Binds a list of Material entries to RecyclerView rows: type 2 becomes an image row, and every
 * other type becomes a text row with an editable field. Rows report taps back through
 * OnMaterialActionListener. Typed text is written straight into each TextMaterial through
 * setDestinate, so the list the caller passes in holds the edits. The caller pushes playback state
 * in with setPlayingPosition and setPlayingItem, and a text row compares it with the player
 * service's current item when it is bound. useLocalInput picks file or network thumbnail loading
 * and which input limit applies.
 */
package com.iflytek.uvoice.create.video;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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

import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.LengthLimitInputFilter;
import com.iflytek.common.util.ScreenUtils;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.common.util.TextLengthUtils;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.ImageMaterial;
import com.iflytek.domain.bean.Material;
import com.iflytek.domain.bean.TextMaterial;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.PlayButton;
import com.iflytek.uvoice.helper.PlayerHolder;

import java.util.List;

public class VideoCreateAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnMaterialActionListener listener;

    private LayoutInflater inflater;

    private List<Material> materials;
    /**
     * When true, thumbnails load from file paths and the local input limit applies; when false,
     * thumbnails go through loadImage and the other limit applies.
     */
    private boolean useLocalInput;

    private PlayableItem playingItem;
    /**
     * A value of -1 matches no row, since positions start at 0; it is only compared for equality
     * in updatePlayButton.
     */
    private int playingPosition = -1;
    /**
     * The text row at this position gets the empty background; the text watcher puts it back to -1
     * once that row receives non-empty text.
     */
    private int emptyPosition = -1;



    /**
     * Each callback gets the material and the adapter position that were captured when the row was
     * bound.
     */
    public interface OnMaterialActionListener {
        void onTextClick(TextMaterial material, int position);

        void onImageEdit(ImageMaterial image, int position);

        void onImageDelete(ImageMaterial image, int position);

        void onImageAdd(ImageMaterial image, int position);

        void onMaterialThumbClick(Material material, SimpleDraweeView img);
    }

    public VideoCreateAdapter(Context context, List<Material> materials, OnMaterialActionListener listener, boolean useLocalInput) {
        this.context = context;
        this.materials = materials;
        this.listener = listener;
        this.useLocalInput = useLocalInput;

        inflater = LayoutInflater.from(context);
    }

    /**
     * Lists are compared by reference, so passing the same list again after changing it does not
     * call notifyDataSetChanged.
     */
    public void setMaterials(List<Material> materials) {
        if (materials != this.materials) {
            this.materials = materials;
            notifyDataSetChanged();
        }
    }

    /**
     * Neither this setter nor setPlayingItem redraws anything; the play button only changes when
     * that row is bound again.
     */
    public void setPlayingPosition(int position) {
        playingPosition = position;
    }

    public void setPlayingItem(PlayableItem item) {
        playingItem = item;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return materials != null ? materials.size() : 0;
    }

    /**
     * Base holder with the thumbnail and the index label, which both row kinds share.
     */
    public static class VideoCreateHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView srcImage;
        public TextView indexText;

        public VideoCreateHolder(View view) {
            super(view);
            srcImage = (SimpleDraweeView) view.findViewById(R.id.src_img);
            indexText = (TextView) view.findViewById(R.id.index);
        }
    }


    public static class VideoCreateTextHolder extends VideoCreateHolder {
        public PlayButton listenButton;
        public View editLayout;
        public EditText editText;
        public TextView textNumber;

        public VideoCreateTextHolder(View view) {
            super(view);
            editLayout = view.findViewById(R.id.edit_layout);
            editText = (EditText) view.findViewById(R.id.edit_text);
            textNumber = (TextView) view.findViewById(R.id.text_number);
            listenButton = (PlayButton) view.findViewById(R.id.listen);
        }
    }

    public static class VideoCreateImgHolder extends VideoCreateHolder {
        public View addImgLayout;
        public View addLayout;
        public View cameraImgLayout;
        public SimpleDraweeView cameraImg;
        public View editButton;
        public View replaceButton;
        public View deleteButton;

        public VideoCreateImgHolder(View view) {
            super(view);
            addImgLayout = view.findViewById(R.id.add_img_layout);
            addLayout = view.findViewById(R.id.add_layout);
            cameraImgLayout = view.findViewById(R.id.cameraimg_layout);
            cameraImg = (SimpleDraweeView) view.findViewById(R.id.cameraimg);
            editButton = view.findViewById(R.id.edit);
            replaceButton = view.findViewById(R.id.replace);
            deleteButton = view.findViewById(R.id.delete);
        }
    }

    /**
     * Type 2 gets the image layout; any other value gets the text layout, including the 0 that
     * getItemViewType returns for a null entry.
     */
    public VideoCreateHolder createHolder(ViewGroup parent, int type) {
        VideoCreateHolder holder;

        if (type == 2) {//图片素材
            holder = new VideoCreateImgHolder(inflater.inflate(R.layout.videocreate_image_item, parent, false));
        } else {
            holder = new VideoCreateTextHolder(inflater.inflate(R.layout.videocreate_text_item, parent, false));
        }

        return holder;
    }

    public void bindHolder(VideoCreateHolder holder, int position) {
        if (holder == null) {
            return;
        }

        // Example: on a 1080 px wide screen where 10 dp is 30 px, the thumbnail is 360 - 60 = 300
        // px wide and 300 * 3 / 5 = 180 px high, and WIDTH_2_3 is 720.
        int WIDTH = ScreenUtils.getScreenWidth(context);
        int WIDTH_1_3 = WIDTH / 3;
        int WIDTH_2_3 = WIDTH * 2 / 3;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.srcImage.getLayoutParams();
        WIDTH_1_3 -= DensityUtils.dpToPx(10.0F, context) * 2;
        lp.width = WIDTH_1_3;
        lp.height = lp.width * 3 / 5;

        // For a null entry the row only has its size set; no listener, image or index is written.
        final Material material = materials.get(position);
        if (material == null) {
            return;
        }

        int itemType = getItemViewType(position);

        // The callback receives the thumbnail view itself along with the material.
        holder.srcImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMaterialThumbClick(material, holder.srcImage);
                }
            }
        });


        if (itemType == 2) {//图片素材
            VideoCreateImgHolder imgHolder = (VideoCreateImgHolder) holder;
            RelativeLayout.LayoutParams pp = (RelativeLayout.LayoutParams) imgHolder.addImgLayout.getLayoutParams();
            // Continuing the example at 3 px per dp: 720 - 126 = 594 px wide and (int)(594 * 112.7
            // / 198.0) = 338 px high.
            pp.width = WIDTH_2_3 - DensityUtils.dpToPx(42.0F, context);
            pp.height = (int) (pp.width * 112.7 / 198.0);
            // The cast holds only if every type 2 entry is an ImageMaterial; anything else throws
            // ClassCastException here.
            bindImgHolder(imgHolder, (ImageMaterial) material, position);
        } else {
            // Likewise, every non-null entry of any other type must be a TextMaterial.
            bindTextHolder((VideoCreateTextHolder) holder, (TextMaterial) material, position);
        }

        // The label is 1-based, so position 0 shows "1".
        holder.indexText.setText(String.valueOf(position + 1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((VideoCreateHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry reports type 0, which leads to a text row.
        Material material = materials.get(position);
        return material != null ? material.type : 0;
    }

    private void bindTextHolder(VideoCreateTextHolder holder, final TextMaterial material, final int position) {
        //设置缩略图
        if (StringUtils.isNotEmpty(material.edit_ref)) {
            // The thumbnail is only set when edit_ref is non-empty; otherwise the view keeps
            // whatever image it already had.
            if (useLocalInput) {
                FrescoHelper.setImageFromFile(holder.srcImage, material.edit_ref);
            } else {
                FrescoHelper.loadImage((DraweeView) holder.srcImage, material.edit_ref);
            }
        }

        bindEditText(holder, material, position);

        // Only type 3 shows the listen button; other types use INVISIBLE, not GONE, so the button
        // still takes up its space in the layout.
        if (material.type == 3) {
            //听
            holder.listenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTextClick(material, position);
                    }
                }
            });
            updatePlayButton(holder.listenButton, position);
            holder.listenButton.setVisibility(View.VISIBLE);
        } else {
            holder.listenButton.setVisibility(View.INVISIBLE);
        }

        // This has to be reset on every bind because holders are reused for other positions.
        if (position == emptyPosition) {
            holder.editLayout.setBackgroundResource(R.drawable.videocreate_text_empty_bg);
        } else {
            holder.editLayout.setBackgroundResource(R.drawable.videocreate_text_bg);
        }
    }


    private void bindEditText(VideoCreateTextHolder holder, final TextMaterial material, final int position) {
        // The text is read before the views change, and this value is what both the field and the
        // initial counter show.
        String dest = material.mDesReplaceable;

        // The filter is rebuilt on each bind because its limit depends on this material and on
        // useLocalInput.
        LengthLimitInputFilter inputFilter = new LengthLimitInputFilter(holder.editText, context, 2, getInputMax(material));
        inputFilter.setShowToast(false);
        holder.editText.setFilters(new InputFilter[]{inputFilter});

        // The tag holds the watcher from this holder's previous bind. Removing it before setText
        // keeps that watcher from writing this row's text into the earlier material and from
        // clearing emptyPosition under the earlier position.
        Object tag = holder.editText.getTag();
        if (tag != null && tag instanceof TextWatcher) {
            TextWatcher watcher = (TextWatcher) tag;
            holder.editText.removeTextChangedListener(watcher);
        }

        holder.editText.setHint(material.getShowText());
        holder.editText.setText("");
        holder.editText.setText(dest);

        // A new watcher is made for each bind so that it captures this material and position.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String str = s.toString();
                    // The counter reads "length/max", for example "12/40". The length comes from
                    // TextLengthUtils, not String.length.
                    String text = String.format("%1$s/%2$s", TextLengthUtils.doubleByteLength(str), getInputMax(material));
                    holder.textNumber.setText(text);

                    // Every edit is saved to the material straight away, so the list holds the
                    // text without any separate save step.
                    material.setDestinate(str);

                    // Non-empty text clears the empty marking. Deleting the text again does not
                    // bring the empty background back.
                    if (StringUtils.isNotEmpty(str)) {

                        holder.editLayout.setBackgroundResource(R.drawable.videocreate_text_bg);

                        if (position == emptyPosition) {
                            emptyPosition = -1;
                        }
                    }
                }
            }
        };

        holder.editText.setTag(watcher);
        holder.editText.addTextChangedListener(watcher);

        // Sets the initial counter because the watcher was attached after setText; a null text
        // counts as 0, for example "0/40".
        String text = String.format("%1$s/%2$s", dest != null ? TextLengthUtils.doubleByteLength(dest) : 0, getInputMax(material));
        holder.textNumber.setText(text);
    }

    /**
     * The row shows progress only when all of these hold: it is playingPosition, playingItem is
     * non-null and is the same object as the service's current item, and the state is PLAYING.
     * OPENING or PREPARE shows loading, and any other case shows the start icon.
     */
    private void updatePlayButton(PlayButton button, int position) {
        if (button == null) {
            return;
        }
        button.setPauseBgImg(R.drawable.list_play_pause);

        boolean isPlaying = false;
        boolean isPrepairing = false;
        if (position == playingPosition && playingItem != null) {
            PlayerService playerService = PlayerHolder.getPlayerService();

            if (playerService != null) {
                PlayableItem item = playerService.getCurrentItem();
                MusicPlayer.PlayState state = playerService.getPlayState();

                if (playingItem == item) {
                    if (state == MusicPlayer.PlayState.OPENING || state == MusicPlayer.PlayState.PREPARE) {
                        isPrepairing = true;
                    } else if (state == MusicPlayer.PlayState.PLAYING) {
                        isPlaying = true;
                    }
                }
            }
        }

        if (isPlaying) {
            // The service is fetched again here; isPlaying can only be true if the earlier fetch
            // returned non-null.
            button.showProgress(PlayerHolder.getPlayerService().getPlayProgress());
        } else if (isPrepairing) {
            button.showLoading();
        } else {
            button.setPlayStatusIcon(R.drawable.list_play_start);
        }
    }

    /**
     * The row has two states, chosen by whether mDesImgPath is set: a picked image with edit,
     * replace and delete buttons, or an add area.
     */
    private void bindImgHolder(VideoCreateImgHolder holder, final ImageMaterial material, final int position) {
        //设置缩略图
        if (StringUtils.isNotEmpty(material.edit_ref)) {
            if (useLocalInput) {
                FrescoHelper.setImageFromFile(holder.srcImage, material.edit_ref);
            } else {
                FrescoHelper.loadImage((DraweeView) holder.srcImage, material.edit_ref);
            }
        }

        // Tapping the picked image and tapping edit both call onImageEdit, while replace calls
        // onImageAdd just as the add area does.
        if (StringUtils.isNotEmpty(material.mDesImgPath)) {
            holder.addLayout.setVisibility(View.GONE);
            holder.cameraImgLayout.setVisibility(View.VISIBLE);
            FrescoHelper.setImageFromFile(holder.cameraImg, material.mDesImgPath);

            // Listeners from the other state are cleared because a reused holder may have been
            // bound in that state before.
            holder.addLayout.setOnClickListener(null);
            holder.cameraImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageEdit(material, position);
                    }
                }
            });


            //编辑
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageEdit(material, position);
                    }
                }
            });
            //替换
            holder.replaceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageAdd(material, position);
                    }
                }
            });

            //删除
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageDelete(material, position);
                    }
                }
            });


        } else {
            holder.addLayout.setVisibility(View.VISIBLE);
            holder.cameraImgLayout.setVisibility(View.GONE);

            holder.addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageAdd(material, position);
                    }
                }
            });

            // Clearing these stops a reused row from firing edit, replace or delete for a material
            // it showed earlier.
            holder.cameraImg.setOnClickListener(null);
            holder.editButton.setOnClickListener(null);
            holder.replaceButton.setOnClickListener(null);
            holder.deleteButton.setOnClickListener(null);
        }

    }

    /**
     * The same limit feeds both the input filter and the counter's denominator, so the two always
     * agree.
     */
    private int getInputMax(TextMaterial material) {
        if (useLocalInput) {
            return material.getLocalInputMax();
        } else {
            return material.getInputMax();
        }
    }
}
