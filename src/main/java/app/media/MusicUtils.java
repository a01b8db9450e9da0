/*
 * Helpers that read audio, image and video properties from files and from the MediaStore audio
 * table. createSong and createSongDetailed build a Song from a path plus caller-supplied fields
 * through MediaMetadataRetriever, while querySongs builds Songs in bulk from the content resolver.
 * getImageSize combines a bounds-only bitmap decode with getImageOrientation so that rotated
 * photos report their displayed dimensions, and MediaQuery.getImageData relies on this. Every
 * method that opens a retriever, player or stream releases it in a finally block.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.provider.MediaStore;

import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.log.LogUtil;
import com.evdatix.meishe.data.Song;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicUtils {
    /**
     * 获取图片的EXIF方向值，读取失败时返回ORIENTATION_NORMAL
     */
    public static int getImageOrientation(String imgPath) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            // The same ORIENTATION_NORMAL default is returned when the file has no orientation
            // tag.
            int tmpOri = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            LogUtil.debug("MusicUtils", "getImageOrientation = " + tmpOri);
            orientation = tmpOri;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.debug("MusicUtils", "getImageOrientation error return ORIENTATION_NORMAL");
        }
        return orientation;
    }

    public static Song createSong(String path, String singer, String album, int volume, int rate, int pitch) {
        Song mSong = new Song();
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        // setDataSource throws for an unreadable path, and Integer.parseInt throws when the
        // duration key is absent. Both are caught and return null, so callers must check for null.
        try {
            retr.setDataSource(path);

            File file = new File(path);
            String mSongName;
            // The name is the file's last path segment, e.g. "/music/a.mp3" gives "a.mp3", and
            // "未知" is used when no file exists at the path.
            if (file.exists()) {
                mSongName = file.getName();
            } else {
                mSongName = "未知";
            }

            String durationStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            mSong.setPath(path);
            mSong.setSong(mSongName);
            mSong.setDuration(Integer.parseInt(durationStr));
            mSong.setSinger(singer);
            mSong.setAlbum(album);
            mSong.setVolume(volume);
            mSong.setRate(rate);
            mSong.setPitch(pitch);
            return mSong;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // releaseRetriever runs after the return value is computed, on both the success and
            // the null path.
            FileUtils.releaseRetriever(retr);
        }
    }

    /**
     * Follows the same steps and null-on-failure rule as createSong, then copies the extra
     * caller-supplied values onto the Song.
     */
    public static Song createSongDetailed(String path, String singer, String album, int volume, int rate, int pitch, String name, String image, String speakerId, int commonId, int emotionProgress) {
        Song mSong = new Song();
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(path);

            File file = new File(path);
            String mSongName;
            if (file.exists()) {
                mSongName = file.getName();
            } else {
                mSongName = "未知";
            }

            String durationStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            mSong.setPath(path);
            mSong.setSong(mSongName);
            mSong.setDuration(Integer.parseInt(durationStr));
            mSong.setSinger(singer);
            mSong.setAlbum(album);
            mSong.setVolume(volume);
            mSong.setRate(rate);
            mSong.setPitch(pitch);
            mSong.setSpeaker_no(speakerId);
            mSong.setPoster(image);
            mSong.setSpeaker_name(name);
            mSong.setCommon_id(commonId);
            mSong.setEmotionProgress(emotionProgress);
            return mSong;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            FileUtils.releaseRetriever(retr);
        }
    }

    /**
     * 查询音乐信息
     */
    public static List<Song> querySongs(Context context) {
        List<Song> mSongList = new ArrayList<Song>();
        // 查询音频
        Cursor musicCursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.AudioColumns.IS_MUSIC);
        // A null projection fetches all columns. IS_MUSIC is used only as the sort order, so it
        // orders the rows without filtering them. A null cursor gives an empty list.
        if (musicCursor != null) {
            while (musicCursor.moveToNext()) {
                Song mSong = new Song();

                String singer = musicCursor.getString(musicCursor
                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                mSong.singer = singer;

                int albumId = musicCursor.getInt(musicCursor
                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID));
                mSong.albumId = albumId;

                String album = musicCursor.getString(musicCursor
                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM));
                mSong.album = album;

                String path = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                mSong.path = path;
                // The song name is the last path segment, e.g. "/Music/Artist-Title.mp3" gives
                // "Artist-Title.mp3".
                String song = mSong.path.substring(mSong.path.lastIndexOf("/") + 1, mSong.path.length());
                mSong.song = song;
                int duration = musicCursor.getInt(musicCursor
                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
                mSong.duration = duration;

                long size = musicCursor.getLong(musicCursor
                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));
                mSong.size = size;

                // Rows with a size of zero or less are never added.
                if (mSong.size > 0) {
                    // A hyphenated name replaces the ARTIST value: "Artist-Title.mp3" gives singer
                    // "Artist" and song "Title.mp3". Only the first two pieces are used, so
                    // "A-B-C.mp3" gives song "B".
                    if (mSong.song.contains("-")) {
                        String[] songs = mSong.song.split("-");
                        mSong.singer = songs[0];
                        mSong.song = songs[1];
                    }

                    mSongList.add(mSong);
                }
            }

            // The cursor is closed after the loop.
            musicCursor.close();
        }

        return mSongList;
    }

    /**
     * 获取图片的大小，按EXIF方向交换宽高
     */
    public static int[] getImageSize(String imgPath) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        // The bounds-only decode fills outWidth and outHeight from the file header without
        // allocating pixels.
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, op);
        op.inSampleSize = 1;
        op.inJustDecodeBounds = false;
        int width = op.outWidth;
        int height = op.outHeight;

        int angle = getImageOrientation(imgPath);
        // Only ROTATE_90 and ROTATE_270 swap the values; e.g. 4000x3000 with ROTATE_90 returns
        // {3000, 4000}. Other orientation values keep the stored order.
        if (angle == ExifInterface.ORIENTATION_ROTATE_90
                || angle == ExifInterface.ORIENTATION_ROTATE_270) {
            width = op.outHeight;
            height = op.outWidth;
        }
        return new int[]{width, height};
    }

    /**
     * Opens the file with a FileInputStream, passes its descriptor to MediaPlayer, prepares
     * synchronously and reads the duration in milliseconds. Any failure leaves the result at 0.
     * The player is released and the stream closed in finally.
     */
    public static int getAudioDuration(Context context, String path) {
        int duration = 0;
        MediaPlayer player = new MediaPlayer();
        FileInputStream fis = null;
        try {
            File file = new File(path);
            fis = new FileInputStream(file);

            player.setDataSource(fis.getFD());
            player.prepare();
            duration = player.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            player.release();
            FileUtils.closeQuietly(fis);
        }

        return duration;
    }

    /**
     * Returns the displayed height: when the rotation metadata is "90" or "270", the width key is
     * read instead, so 1920x1080 with rotation 90 returns 1920.0. Nothing is caught, so
     * setDataSource failures and parseFloat(null) exceptions reach the caller, and the retriever
     * is still released.
     */
    public static Float getVideoHeight(String path) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(path);
            String h = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // 旋转90/270度时宽高互换
            String rotationFix = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if ("90".equals(rotationFix) || "270".equals(rotationFix)) {
                h = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            }
            return Float.parseFloat(h);
        } finally {
            FileUtils.releaseRetriever(retr);
        }
    }

    /**
     * Mirror of getVideoHeight: 1920x1080 with rotation 270 returns 1080.0, and exceptions reach
     * the caller in the same way.
     */
    public static Float getVideoWidth(String path) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(path);
            String w = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            // 旋转90/270度时宽高互换
            String rotationFix = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if ("90".equals(rotationFix) || "270".equals(rotationFix)) {
                w = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            }
            return Float.parseFloat(w);
        } finally {
            FileUtils.releaseRetriever(retr);
        }
    }
}
