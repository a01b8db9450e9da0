package com.iflytek.controlview.popupwindow;

/**
 * One row of the album menu: the album, its cover and how many pictures it holds.
 */
public class AlbumItem {

    public final String id;
    public final String title;
    public final String thumb;
    public final int count;

    public AlbumItem(String id, String title, String thumb, int count) {
        this.id = id;
        this.title = title;
        this.thumb = thumb;
        this.count = count;
    }
}
