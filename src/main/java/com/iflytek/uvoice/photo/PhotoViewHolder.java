/*
 * Binds one grid cell. It loads the photo's show path with Glide at the cell size, center-cropped,
 * copies the photo's selected flag onto the selection mark, and passes taps to
 * SelectPhotoPresenter with the position and photo saved at bind time.
 */
package com.iflytek.uvoice.photo;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.iflytek.commonactivity.AbstractViewHolder;
import com.iflytek.commonbiz.photosel.Photo;
import com.iflytek.uvoice.databinding.ImageTrioBinding;

/**
 * One grid cell. Tapping the cell opens the cropper, thirdImage opens the preview, and
 * secondImage toggles selection.
 */
public class PhotoViewHolder extends AbstractViewHolder<Photo, SelectPhotoPresenter> implements View.OnClickListener{

    public ImageTrioBinding binding;
    public RequestOptions glideOptions;
    /**
     * Kept from the last bind, so taps act on the photo this cell currently shows after it is
     * recycled.
     */
    public int position;
    public Photo photo;

    public PhotoViewHolder(ImageTrioBinding binding, SelectPhotoPresenter presenter, int itemSize) {
        super(binding.getRoot(), presenter);
        this.binding = binding;
        // override(itemSize) asks Glide for a square of that size, so thumbnails decode at cell
        // size instead of full resolution.
        glideOptions = new RequestOptions().override(itemSize).centerCrop();
    }

    @Override
    public void bind(int position, Photo item) {
        // A null item leaves the cell showing whatever it was last bound to, including its old
        // listeners.
        if (item != null) {
            this.position = position;
            this.photo = item;
            Glide.with(binding.firstImage).load(item.getShowPath()).apply(glideOptions).into(binding.firstImage);
            itemView.setOnClickListener(this);
            binding.secondImage.setSelected(item.selected);
            binding.secondImage.setOnClickListener(this);
            binding.thirdImage.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == itemView) {
            presenter.openCropper(position, photo);
        } else if (v == binding.thirdImage){
            presenter.openPreview(position, photo);
        } else if (v == binding.secondImage) {
            boolean select = presenter.toggleSelect(photo);
            if (select) {
                // The mark flips only when toggleSelect returns true; a false result leaves it
                // unchanged.
                binding.secondImage.setSelected(!binding.secondImage.isSelected());
            }
        }
    }
}
