/*
 * Reads the device media library into MediaData lists. queryMediaCursor builds a newest-first
 * MediaStore query for videos (1) or images (2). appendMediaFromCursor turns each row into a
 * MediaData and counts the rows it reads. loadMediaAsync runs both on the ThreadUtils executor and
 * hands the list and counts back on the UI thread. getImageData and getVideoData build single
 * entries from a path instead, reading sizes through MusicUtils.getImageSize or
 * MediaMetadataRetriever. Each cursor is closed by the code that opened it, not by the reader.
 */
package app.media;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.core.App;
import app.files.FileUtils;

import com.evdatix.dependency.system.ThreadUtils;
import com.evdatix.meishe.data.MediaData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaQuery
{
    /**
     * Alias for queryMediaCursor, used by loadMediaAsync; it returns null for any type other than
     * 1 or 2.
     */
    public static Cursor queryMedia(int mediaType)
    {
        return queryMediaCursor(mediaType);
    }

    /**
     * Takes a raw List and passes it through, so the caller must supply a list that can hold
     * MediaData.
     */
    public static int readMediaCursor(Cursor cursor, List data, boolean isVideo) {

        return appendMediaFromCursor(cursor, data, isVideo);
    }

    /**
     * 读取媒体数据的Cursor，返回读取的行数
     */
    @SuppressLint("InlinedApi")
    public static int appendMediaFromCursor(Cursor cursor, List<MediaData> data, boolean isVideo)
    {
        // count goes up for every row the cursor yields, including rows dropped below for a failed
        // path check or an mpg/mkv extension, so it can be larger than the number of items added
        // to data.
        int count = 0;
        // A null cursor returns 0 and leaves data unchanged.
        if (cursor != null)
        {
            String path = "";
            int id = 0;
            String name = "";
            long date = 0;
            while (cursor.moveToNext())
            {
                count += 1;
                // The Video.Media column constants are the shared MediaColumns names, so the same
                // lookups also resolve on the image cursor built by queryMediaCursor.
                id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                // MediaStore stores DATE_ADDED in seconds, and this converts it to milliseconds,
                // e.g. 1,500 becomes 1,500,000.
                date *= 1000;
                // Rows that fail FileUtils.pathExistsOrUri are skipped but have already been
                // counted.
                if (FileUtils.pathExistsOrUri(path))
                {
                    // The extension is the text after the last dot; with no dot, lastIndexOf gives
                    // -1 and the whole path is compared. For example, "/x/clip.mkv" gives "mkv"
                    // and is skipped. The match is case-sensitive, so "MKV" is kept.
                    String type = path.substring(path.lastIndexOf(".") + 1);
                    if ((!TextUtils.isEmpty(type)) && (
                            (type.equals("mpg")) || (type.equals("mkv")))) {
                        continue;
                    }
                    MediaData md = new MediaData();
                    md.setId(id)
                    .setPath(path)
                    .setDate(date)
                    .setDisplayName(name);

                    // The DURATION column is read only on the video path because the image
                    // projection does not include it. Images get type 2 and the fixed duration
                    // 3000, the same value getImageData uses.
                    if (isVideo)
                    {
                        md.setType(1).setDuration(
                                cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
                    }
                    else
                        md.setType(2).setDuration(3000);

                    data.add(md);
                }
            }

        }

        return count;
    }

    /**
     * 获取图片信息
     */
    public static MediaData getImageData(String imagePath)
    {
        MediaData mData = new MediaData();
        int w;
        int h;
        try
        {
            // The width and height arrive already swapped for EXIF 90/270 rotation, so a photo
            // stored as 4000x3000 with ROTATE_90 yields "3000x4000". Any exception makes the
            // method return null rather than a partly filled object.
            int[] wh = MusicUtils.getImageSize(imagePath);
            w = wh[0];
            h = wh[1];

            mData.setPath(imagePath);
            mData.setDuration(3000);
            mData.setType(2);
            mData.setResolution(w+"x"+h);
            return mData;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        //图片data为空
        return null;
    }

    public static MediaData getVideoData(String videoPath)
    {
        MediaData mData = new MediaData();
        String durationStr;
        String w;
        String h;
        MediaMetadataRetriever retriever = null;
        try
        {
            // setDataSource throws for an unreadable path, and parseLong(null) throws when the
            // duration key is absent; both reach the catch and the method returns null.
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            mData.setPath(videoPath);
            mData.setDuration(Long.parseLong(durationStr));
            mData.setType(1);
            // The resolution uses the raw width and height metadata with no rotation swap, unlike
            // MusicUtils.getVideoWidth and getVideoHeight.
            mData.setResolution(w+"x"+h);
            return mData;
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            // The finally block releases the retriever on both success and failure. Its own
            // try/catch stops a release error from replacing the value already being returned.
            if (retriever != null)
            {
                try
                {
                    retriever.release();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    /**
     * 查询媒体库（1：视频，2：图片），按添加时间倒序
     */
    @SuppressLint("InlinedApi")
    public static Cursor queryMediaCursor(int mediaType) {
        String orderParam = "";
        String[] proj = null;
        Uri localUri = null;
        Cursor mCursor = null;
        if (mediaType == 1) {
            //通过内容解析器获取视频文件的信息
            proj = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_MODIFIED};
            localUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            orderParam = MediaStore.Video.Media.DATE_ADDED;
        } else if (mediaType==2)
        {
            //通过内容解析器获取图片文件的信息
            proj = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
                                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
            localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            orderParam = MediaStore.Images.Media.DATE_ADDED;
        }

        // Any mediaType other than 1 or 2 leaves proj null, so no query runs and null is returned.
        if (proj==null)
        {
            return mCursor;
        }
        else if (mediaType == 1)
        {
            // The selection "duration > 0" leaves out videos whose duration is zero or NULL.
            mCursor = App.getInstance().getContext().getContentResolver().query(
                    localUri, proj, " duration > 0 ", null, orderParam + " DESC ");

        } else
        {
            mCursor = App.getInstance().getContext().getContentResolver().query(
                    localUri, proj, null, null, orderParam + " DESC ");
        }

        return mCursor;
    }

    public static void loadMediaAsync(final int type, final MediaCallback callback)
    {
        // The work runs off the caller's thread on the ThreadUtils executor, and the results come
        // back through ThreadUtils.runOnUiThread.
        ThreadUtils.getExecutor().execute(new Runnable()
        {
            public void run() {
                final List arrayList = new ArrayList();
                int videoCount = 0;
                int imageCount = 0;
                Cursor imageCursor;
                // Type 0 loads images and then videos into one list and re-sorts it, because each
                // cursor is ordered only within itself.
                if (type == 0) {
                    imageCursor = queryMedia(2);
                    if (imageCursor != null) {
                        imageCount = readMediaCursor(imageCursor, arrayList, false);
                        imageCursor.close();
                    }
                    imageCursor = queryMedia(1);
                    if (imageCursor != null) {
                        videoCount = readMediaCursor(imageCursor, arrayList, true);
                        imageCursor.close();
                    }
                    // 按添加时间倒序
                    Collections.sort(arrayList, new Comparator<MediaData>() {
                        // Returns -1 when the first item is newer, so larger dates come first. For
                        // example, dates 5000 and 3000 give -1 and 5000 is placed first; equal
                        // dates give 0.
                        public int compare(MediaData mediaData, MediaData mediaData2) {
                            if (mediaData2.getDate() < mediaData.getDate()) {
                                return -1;
                            }
                            return (mediaData2.getDate() == mediaData.getDate() ? 0 : 1);
                        }
                    });
                } else {
                    // Type 1 or 2 loads only that kind, already newest-first from the cursor. Any
                    // other value gets a null cursor, so the list is empty and both counts stay
                    // zero.
                    Cursor mediaCursor = queryMedia(type);
                    if (mediaCursor != null) {
                        boolean isVideo = type == 1;
                        if (type == 1) {
                            videoCount = readMediaCursor(mediaCursor, arrayList, isVideo);
                        } else {
                            imageCount = readMediaCursor(mediaCursor, arrayList, isVideo);
                        }
                        mediaCursor.close();
                    }
                }
                // Final copies let the anonymous UI Runnable capture the counts.
                final int videoCount2 = videoCount;
                final int imageCount2 = imageCount;

                // With a null callback the query still runs, but the result is discarded.
                if (callback != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        public void run() {
                            callback.onMediaLoaded(arrayList, videoCount2, imageCount2);
                        }
                    });
                }
            }
        });
    }

    public interface MediaCallback
    {
        /**
         * type1 receives the video row count and type2 the image row count. Both are rows read, so
         * they can exceed the list entries.
         */
        void onMediaLoaded(List<MediaData> mediaDataList, int type1, int type2);
    }

}
