package com.iflytek.uvoice.user.settings;

/**
 * One row of a settings list. type selects the row kind and the action (see SettingsAdapter and
 * the pages that fill the lists); title is the row text, desc the text at its right and subtitle
 * the line under the title.
 */
public class SettingItem {

    public final int type;
    public final String title;
    public String desc;
    public String subtitle;

    public SettingItem(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public SettingItem(int type, String title, String desc) {
        this(type, title);
        this.desc = desc;
    }
}
