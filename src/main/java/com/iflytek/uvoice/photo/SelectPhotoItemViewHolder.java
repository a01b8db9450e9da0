/*
 * One cell in the photo grid. It loads the photo's thumbnail with Glide, sized to the width the
 * adapter computed. bind remembers the index and photo so that clicks can report them. Taps on the
 * cell, the action image and the selection image each go to a different presenter method.
 */
package com.iflytek.uvoice.photo;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.iflytek.commonactivity.AbstractViewHolder;
import com.iflytek.commonbiz.photosel.Photo;
import com.iflytek.uvoice.databinding.ImageTrioBinding;

public class SelectPhotoItemViewHolder extends AbstractViewHolder<Photo, SelectPhotoListPresenter> implements View.OnClickListener {

    private RequestOptions glideOptions;
    private ImageTrioBinding binding;
    private int position;
    private Photo photo;

    public SelectPhotoItemViewHolder(ImageTrioBinding binding, SelectPhotoListPresenter presenter, int photoWidth) {
        super(binding.getRoot(), presenter);
        this.binding = binding;
        // In Glide, override with one value asks for a square of that size, and centerCrop then
        // fills the square.
        glideOptions = new RequestOptions().override(photoWidth).centerCrop();
    }

    @Override
    public void bind(int index, Photo item) {
        // A null item leaves the earlier image, listeners and stored position untouched.
        if (item != null) {
            this.position = index;
            this.photo = item;
            Glide.with(binding.firstImage).load(item.getShowPath()).apply(glideOptions).into(binding.firstImage);
            itemView.setOnClickListener(this);
            // secondImage shows the selection state taken from the photo.
            binding.secondImage.setSelected(item.selected);
            binding.secondImage.setOnClickListener(this);
            binding.thirdImage.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == itemView) {
            presenter.onItemClick(position, photo);
        } else if (v == binding.thirdImage) {
            presenter.onActionClick(position, photo);
        } else if (v == binding.secondImage) {
            // The selection image is flipped only when toggleSelect returns true; otherwise its
            // state stays as it was.
            boolean selected = presenter.toggleSelect(photo);
            if (selected) {
                binding.secondImage.setSelected(!binding.secondImage.isSelected());
            }
        }
    }

}
