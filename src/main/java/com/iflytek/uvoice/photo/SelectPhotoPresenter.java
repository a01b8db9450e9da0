/*
 * Drives LocalPhotoFragment's photo picker. It queries device photos and then albums through
 * PhotoQuery, groups the photos by folder name, and tracks a selection capped at params.maxCount.
 * It opens the preview and crop screens, and finally writes each selected photo as a
 * centre-cropped JPEG and returns the resulting paths. loadPhotos must finish first, because
 * loadAlbums reads photos both for the synthetic all-photos album and for the grouping, and
 * loadPhotos starts loadAlbums itself. position and displayPhotos link a screen launch to
 * onCropResult. Every subscription goes through addDisposable.
 */
package com.iflytek.uvoice.photo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.PopupWindow;

import com.iflytek.uvoice.utils.CollectionUtils;
import com.iflytek.commonactivity.BaseTitleFragmentActivity;
import com.iflytek.commonactivity.mvp.BasePresenter;
import com.iflytek.commonbiz.cropimage.BitmapUtil;
import com.iflytek.commonbiz.photosel.Photo;
import com.iflytek.commonbiz.photosel.PhotoAlbum;
import com.iflytek.commonbiz.photosel.PhotoQuery;
import com.iflytek.controlview.popupwindow.AlbumItem;
import com.iflytek.controlview.popupwindow.AlbumPopupWindow;
import com.iflytek.rxjava.RxUtils;
import com.iflytek.uvoice.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

public class SelectPhotoPresenter extends BasePresenter<LocalPhotoFragment> implements AlbumPopupWindow.OnItemSelectedListener {
    
    /**
     * Picked photos in the order they were picked. Membership is tested with contains, so Photo
     * equality decides what counts as a duplicate. Each Photo's selected flag is updated wherever
     * this list changes.
     */
    public List<Photo> selectedPhotos = new ArrayList<>();
    
    public SelectPhotoParams params;

    public List<Photo> photos;

    /**
     * Keyed by album title. The all-photos entry holds the photos list itself, and buildAlbumMap
     * fills the folder entries.
     */
    public Map<String, List<Photo>> photosByAlbum = new HashMap<>();

    public SelectPhotoPresenter(Context context, LocalPhotoFragment view, SelectPhotoParams params) {
        super(context, view);
        this.params = params;
    }

    /**
     * Holds the query result from loadAlbums, with the synthetic all-photos album inserted at
     * index 0.
     */
    public List<PhotoAlbum> albums;

    public void showAlbumPopup(View anchor) {
        // The popup items are rebuilt from albums on every call. Nothing opens until loadAlbums
        // has produced a non-empty list.
        if (CollectionUtils.isNotEmpty(albums)) {
            List<AlbumItem> items = new ArrayList<>();
            for (PhotoAlbum album : albums) {
                items.add(new AlbumItem(album.id, album.title, album.thumbPath, album.count));
            }
            albumPopup = AlbumPopupWindow.create(context, items, this);
            albumPopup.showAsDropDown(anchor);
            
            albumPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    view.refreshTitleIcon();
                }
            });
        }
    }

    /**
     * The list currently shown in the grid: all photos after loadPhotos, or one album's list after
     * onItemSelected. onCropResult indexes into it.
     */
    public List<Photo> displayPhotos;

    public AlbumPopupWindow albumPopup;

    public void confirmSelection() {
        if (CollectionUtils.isEmpty(selectedPhotos)) {
            view.showToastText("请选择图片");
            return;
        }
        
        view.showProgressDialog("请稍后", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 暂不支持中断任务
            }
        });
        // cropSelectedPhotos fills this list on the io thread before emitting, and the result
        // consumer reads it on the main thread.
        final ArrayList<String> srcPaths = new ArrayList<>();
        addDisposable(cropSelectedPhotos(srcPaths).subscribe(new io.reactivex.functions.Consumer<Boolean>() {

            @Override
            public void accept(Boolean success) throws Exception {
                view.dismissProgressDialog();
                if (success) {
                    if (view.getActivity() != null) {
                        Intent data = new Intent();
                        // The extra holds one path per selected photo, in selection order.
                        data.putStringArrayListExtra("select_photo_result", srcPaths);
                        view.getActivity().setResult(Activity.RESULT_OK, data);
                        view.getActivity().finish();
                    }
                } else {
                    // A false result and an error both show the same string resource.
                    view.showToast(R.string.store_reviewing);
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) throws Exception {
                view.dismissProgressDialog();
                view.showToast(R.string.store_reviewing);
            }
        }));
    }
    
    /**
     * Each selected photo not yet cropped is decoded downsampled to params.width by params.height,
     * centre-cropped to that size, and saved as a JPEG at quality 80 to the path from
     * initDestCropPath. Photos already cropped in CropPhotoFragment keep their destCropPath. Every
     * photo's path is appended to destPhotoPaths. An IOException emits false and stops, leaving
     * the paths appended so far. Subscription runs on io and delivers on main.
     */
    public final Observable<Boolean> cropSelectedPhotos(final ArrayList<String> destPhotoPaths) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Boolean> emitter) {
                FileOutputStream fos = null;
                try {
                    final int srcW = params.width;
                    final int srcH = params.height;
                    for (Photo photo : selectedPhotos) {
                        if (!photo.isCroped) {
                            Bitmap resized = BitmapUtil.decodeSampledFile(photo.originalPath, params.width, params.height);
                            Bitmap cropped = BitmapUtil.cropCenter(srcW, srcH, resized);
                            photo.initDestCropPath();
                            fos = new FileOutputStream(photo.destCropPath);
                            try {
                                cropped.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                                fos.flush();
                            } finally {
                                fos.close();
                            }
                        }
                        destPhotoPaths.add(photo.destCropPath);
                    }
                    if (fos != null) {
                        fos.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    RxUtils.emitNext(emitter, false);
                    return;
                }
                RxUtils.emitNext(emitter, true);
            }
        }).compose(RxUtils.ioToMain());
    }

    /**
     * Index of the tapped photo within displayPhotos, saved by openCropper and openPreview and
     * read back by onCropResult.
     */
    public int position = 0;

    public int getPosition() {
        return position;
    }

    public void openCropper(int position, Photo curSelectPhoto) {
        this.position = position;
        Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", CropPhotoFragment.class.getName());
        params.mCurSelectPhoto = curSelectPhoto;
        // Passing the current selection size lets the next screen apply the max-count check, as
        // PhotoPreviewFragment.initData does.
        params.mSelectedCount = selectedPhotos.size();
        intent.putExtra("select_photo_params", params);
        // Preview and crop share request code 10, because the preview screen forwards the crop
        // screen's result unchanged.
        view.startActivityForResult(intent, 10);
    }

    public void openPreview(int position, Photo curSelectPhoto) {
        this.position = position;
        Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", PhotoPreviewFragment.class.getName());
        params.mCurSelectPhoto = curSelectPhoto;
        params.mSelectedCount = selectedPhotos.size();
        intent.putExtra("select_photo_params", params);
        view.startActivityForResult(intent, 10);
    }

    public void onCropResult(SelectPhotoParams data) {
        // The photo is located by the position saved at launch. It is marked as cropped and added
        // to the selection if absent. For example, with 2 photos selected, cropping an unselected
        // one makes 3 and updates the count.
        Photo photo = CollectionUtils.get(displayPhotos, position);
        photo.isCroped = true;
        photo.destCropPath = data.mCurSelectPhoto.destCropPath;
        if (!selectedPhotos.contains(photo)) {
            selectedPhotos.add(photo);
            photo.selected = true;
            view.updateSelectedCount(selectedPhotos.size());
        }
    }

    private List<PhotoAlbum> getAlbums() {
        return albums;
    }

    public final void loadAlbums() {
        Observable<List<PhotoAlbum>> timer = PhotoQuery.queryAlbums(context);
        // A null observable means no query runs, so albums stays unset and the album popup never
        // opens.
        if (timer == null) {
            return;
        }
        addDisposable(timer.subscribe(new io.reactivex.functions.Consumer<List<PhotoAlbum>>() {
            @Override
            public void accept(List<PhotoAlbum> albums) throws Exception {
                SelectPhotoPresenter.this.albums = albums;
                // Synthetic album with id "0" that counts every photo and uses the first photo as
                // its thumbnail. loadPhotos calls loadAlbums only when photos is non-empty, so
                // index 0 exists.
                PhotoAlbum allPhotoAlbum = new PhotoAlbum();
                allPhotoAlbum.id = "0";
                allPhotoAlbum.title = "所有图片";
                allPhotoAlbum.count = getPhotos().size();
                Photo firstPhoto = CollectionUtils.get(getPhotos(), 0);
                allPhotoAlbum.thumbPath = firstPhoto.getShowPath();
                // getAlbums returns the list just assigned, so this puts the all-photos album
                // first in the popup.
                getAlbums().add(0, allPhotoAlbum);
                
                // Stored under its title because onItemSelected looks albums up by
                // AlbumItem.title.
                photosByAlbum.put(allPhotoAlbum.title, getPhotos());
                buildAlbumMap(albums);
            }
        }));
    }

    private List<Photo> getPhotos() {
        return this.photos;
    }

    public void loadPhotos() {
        Observable<List<Photo>> timer = PhotoQuery.queryPhotos(context);
        if (timer == null) {
            // A null observable ends the scan: the progress dialog is closed and a failure toast
            // is shown.
            view.dismissProgressDialog();
            view.showToastText("扫描失败，请稍后重试");
            return;
        }
        addDisposable(timer.subscribe(new io.reactivex.functions.Consumer<List<Photo>>() {
            @Override
            public void accept(List<Photo> photos) throws Exception {
                SelectPhotoPresenter.this.photos = photos;
                displayPhotos = getPhotos();
                view.showPhotos("所有图片", displayPhotos);
                view.dismissProgressDialog();
                // Albums are queried only when at least one photo was found.
                if (CollectionUtils.isNotEmpty(getPhotos()))
                    loadAlbums();
            }
        }));
    }
    
    /**
     * Existing keys are kept, so the all-photos entry stored earlier survives. Each album title
     * without a list gets an empty one before the photos are distributed.
     */
    public final void buildAlbumMap(List<PhotoAlbum> albums) {
        if (CollectionUtils.isNotEmpty(albums)) {
            for (PhotoAlbum album : albums) {
                if (!photosByAlbum.containsKey(album.title)) {
                    photosByAlbum.put(album.title, new ArrayList<Photo>());
                }
            }
            for (Photo photo : photos) {
                // 以图片所在目录名作为相册名
                File imageFile = new File(photo.originalPath);
                // The album name is the last segment of the parent directory: for example,
                // /sdcard/DCIM/Camera/a.jpg yields "Camera". Photos whose folder matches no album
                // title are skipped.
                String albumName = imageFile.getParent().substring(imageFile.getParent().lastIndexOf("/") + 1);

                List<Photo> list = photosByAlbum.get(albumName);
                if (list != null) {
                    list.add(photo);
                }
            }
        }
    }

    /**
     * Removing always succeeds. Adding returns false only at the limit: with maxCount 3 and 3
     * selected, a new photo triggers the toast and returns false, while tapping a selected photo
     * removes it and leaves a count of 2.
     */
    public boolean toggleSelect(Photo photo) {
        if (selectedPhotos.contains(photo)) {
            selectedPhotos.remove(photo);
            photo.selected = false;
        } else {
            if (selectedPhotos.size() >= params.maxCount) {
                view.showToastText(String.format(context.getString(R.string.sel_phot_max_num_tip), params.maxCount));
                return false;
            }
            selectedPhotos.add(photo);
            photo.selected = true;
        }
        view.updateSelectedCount(selectedPhotos.size());
        return true;
    }

    @Override
    public void onItemSelected(AlbumItem data) {
        if (albumPopup != null) {
            albumPopup.dismiss();
        }
        // The popup is dismissed in either case. An unknown title leaves the grid unchanged.
        if (photosByAlbum.containsKey(data.title)) {
            displayPhotos = photosByAlbum.get(data.title);
            this.view.showPhotos(data.title, displayPhotos);
        }
    }
}
