/*
 * Describes one audio track (title, singer, album, file path, duration, size) together with its
 * volume, rate, pitch and emotionProgress settings and speaker fields, and passes them between
 * Android components as a Parcelable. Fields are public and also have setters that return nothing,
 * so calls cannot be chained. copy() duplicates through those setters, while writeToParcel and
 * Song(Parcel) must keep one shared field order for a parcel to read back correctly.
 */
package com.evdatix.meishe.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Song implements Parcelable {

    /**
     * singer and album start as "" while song, path, poster and the speaker fields start null, so
     * copy() and the parcel can hand null through for those.
     */
    public String singer = "";
    public String song;
    public int albumId;
    public String album = "";
    public String path;
    public int duration;
    public long size;
    public boolean isCheck;
    /**
     * Volume, rate and pitch start at 50 and emotionProgress at 10; the setters store any int
     * without checking a range.
     */
    public int volume = 50;
    public int rate = 50;
    public int pitch = 50;
    public int emotionProgress = 10;
    public String poster;
    public String speaker_no;
    public String speaker_name;
    public int common_id;

    /**
     * Every field except isCheck is copied through its setter, so the copy always starts with
     * isCheck false whatever this object holds.
     */
    public Song copy() {
        Song song = new Song();
        song.setSinger(this.singer);
        song.setSong(this.song);
        song.setAlbumId(this.albumId);
        song.setAlbum(this.album);
        song.setPath(this.path);
        song.setDuration(this.duration);
        song.setSize(this.size);
        song.setVolume(this.volume);
        song.setRate(this.rate);
        song.setPitch(this.pitch);
        song.setEmotionProgress(this.emotionProgress);
        song.setPoster(this.poster);
        song.setSpeaker_no(this.speaker_no);
        song.setSpeaker_name(this.speaker_name);
        song.setCommon_id(this.common_id);
        return song;
    }

    public String getAlbum() {
        return album;
    }

    public int getAlbumId() {
        return albumId;
    }

    public int getCommon_id() {
        return common_id;
    }

    public int getDuration() {
        return duration;
    }

    public int getEmotionProgress() {
        return emotionProgress;
    }

    public String getPath() {
        return path;
    }

    public int getPitch() {
        return pitch;
    }

    public int getRate() {
        return rate;
    }

    public String getSinger() {
        return singer;
    }

    public long getSize() {
        return size;
    }

    public String getSong() {
        return song;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setCheck(boolean checked) {
        isCheck = checked;
    }

    public void setCommon_id(int common_id) {
        this.common_id = common_id;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEmotionProgress(int emotionProgress) {
        this.emotionProgress = emotionProgress;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public void setSpeaker_name(String speaker_name) {
        this.speaker_name = speaker_name;
    }

    public void setSpeaker_no(String speaker_no) {
        this.speaker_no = speaker_no;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, printing null strings as the text null.
        return "Song{" +
                "singer='" + singer + '\'' +
                ", song='" + song + '\'' +
                ", albumId=" + albumId +
                ", album='" + album + '\'' +
                ", path='" + path + '\'' +
                ", duration=" + duration +
                ", size=" + size +
                ", isCheck=" + isCheck +
                ", volume=" + volume +
                ", rate=" + rate +
                ", pitch=" + pitch +
                ", emotionProgress=" + emotionProgress +
                ", poster='" + poster + '\'' +
                ", speaker_no='" + speaker_no + '\'' +
                ", speaker_name='" + speaker_name + '\'' +
                ", common_id=" + common_id +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with Song(Parcel): note that speaker_name is written
        // before speaker_no and poster last, which differs from the field declaration order, so
        // the reader must follow this sequence and not the declarations.
        dest.writeString(this.singer);
        dest.writeString(this.song);
        dest.writeInt(this.albumId);
        dest.writeString(this.album);
        dest.writeString(this.path);
        dest.writeInt(this.duration);
        dest.writeLong(this.size);
        // isCheck goes out as one byte, 1 for true and 0 for false, and is read back as true for
        // any non-zero byte.
        dest.writeByte((byte) (this.isCheck ? 1 : 0));
        dest.writeInt(this.volume);
        dest.writeInt(this.rate);
        dest.writeInt(this.pitch);
        dest.writeInt(this.emotionProgress);
        dest.writeString(this.speaker_name);
        dest.writeString(this.speaker_no);
        dest.writeString(this.poster);
        dest.writeInt(this.common_id);
    }

    public Song() {
    }

    /**
     * Reads in the exact order writeToParcel writes, speaker_name, speaker_no, then poster;
     * changing one side without the other shifts every later value.
     */
    public Song(Parcel in) {
        this.singer = in.readString();
        this.song = in.readString();
        this.albumId = in.readInt();
        this.album = in.readString();
        this.path = in.readString();
        this.duration = in.readInt();
        this.size = in.readLong();
        this.isCheck = in.readByte() != 0;
        this.volume = in.readInt();
        this.rate = in.readInt();
        this.pitch = in.readInt();
        this.emotionProgress = in.readInt();
        this.speaker_name = in.readString();
        this.speaker_no = in.readString();
        this.poster = in.readString();
        this.common_id = in.readInt();
    }

    /**
     * Used by the Android framework to rebuild Song objects and arrays of them when a parcel is
     * unpacked.
     */
    public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel source) {
            return new Song(source);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
