/*
 * Loads device images from MediaStore as RxJava Observables: queryAlbums gives one PhotoAlbum per
 * image bucket with its cover, name and count, and queryPhotos gives every image as a Photo. Each
 * query runs only when its Observable is subscribed, leaves out images of 10000 bytes or less and
 * orders rows newest-modified first. Both methods return null for a null context, so callers must
 * check before subscribing.
 */
package com.iflytek.commonbiz.photosel;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.iflytek.common.util.FileUtils;
import com.iflytek.rxjava.RxUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class PhotoQuery {

    public static final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    public static Uri getContentUri() {
        return contentUri;
    }

    public static Observable<List<PhotoAlbum>> queryAlbums(final Context context) {
        if (context == null) {
            return null;
        }
        return Observable.create(new ObservableOnSubscribe<List<PhotoAlbum>>() {

            @Override
            public void subscribe(ObservableEmitter<List<PhotoAlbum>> emitter) throws Exception {
                // count(*) comes back as column 4 and is read as the album's image count; column
                // 0, the data path, becomes the cover.
                String[] projection = new String[] {
                        MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.ImageColumns.BUCKET_ID,
                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.ImageColumns.DATE_TAKEN,
                        " count(*) "
                };
                // The selection closes a parenthesis and opens another. When the provider wraps
                // the selection in parentheses, the statement becomes (size > 10000) GROUP BY
                // (bucket_id), which yields one row per bucket.
                Cursor cursor = context.getContentResolver().query(
                        getContentUri(), projection,
                        MediaStore.Images.ImageColumns.SIZE
                                + " >" + 10000
                                + ")  GROUP BY (" + MediaStore.Images.ImageColumns.BUCKET_ID,
                        null,
                        MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC ");

                try {
                // A null or empty cursor passes nothing to emitNext, and the finally block closes
                // the cursor whether or not reading throws.
                if (cursor != null && cursor.moveToFirst()) {

                    List<PhotoAlbum> list = new ArrayList<>();
                    do {
                        PhotoAlbum item = new PhotoAlbum();
                        item.thumbPath = cursor.getString(0);
                        item.id = cursor.getString(1);
                        item.title = cursor.getString(2);
                        item.count = cursor.getInt(4);
                        list.add(item);
                    }while(cursor.moveToNext());

                    // Closing here frees the cursor before emitting; the isClosed check in finally
                    // keeps it from being closed twice.
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }

                    RxUtils.emitNext(emitter, list);
                }
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        }).compose(RxUtils.ioToMain());
    }

    public static Observable<List<Photo>> queryPhotos(final Context context){
        if (context == null) {
            return null;
        }
        return Observable.create(new ObservableOnSubscribe<List<Photo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Photo>> emitter) throws Exception {
                String[] projection = {
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.ImageColumns.DATE_TAKEN,
                        MediaStore.Images.ImageColumns.DISPLAY_NAME,
                        MediaStore.Images.ImageColumns.SIZE
                };
                // Unlike queryAlbums there is no grouping, so each image of more than 10000 bytes
                // gives one row.
                Cursor cursor = context.getContentResolver()
                        .query( getContentUri(),
                                projection,
                                MediaStore.Images.ImageColumns.SIZE
                                        + " >" + 10000
                                        + " ",
                                null,   // no bucket id selection
                                MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");

                try {
                if (cursor != null && cursor.moveToFirst()) {

                    List<Photo> list = new ArrayList<>();
                    do {
                        Photo photo = new Photo();
                        // Indexes follow the projection order: 0 is _ID, 1 the file path and 3 the
                        // display name.
                        photo.id = cursor.getInt(0);
                        photo.title = cursor.getString(3);
                        photo.originalPath = cursor.getString(1);
                        // Rows whose file reports a size of 0 or less are left out, so the list
                        // can be shorter than the cursor.
                        if (FileUtils.getFileSize(photo.originalPath) > 0){
                            list.add(photo);
                        }
                    }while(cursor.moveToNext());

                    if (!cursor.isClosed()) {
                        cursor.close();
                    }

                    RxUtils.emitNext(emitter, list);
                }
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        }).compose(RxUtils.ioToMain());
    }

}
