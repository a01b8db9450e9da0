/*
 * Holds four text fields for one entry: image name, name, outline color and text color. Each
 * getter returns an empty string in place of null. The setters store whatever they receive,
 * including null, which the getters then turn back into an empty string.
 */
package com.evdatix.clip.bean;

public class RichWord {
    public String imageName;
    public String name;
    public String outlineColor;
    public String textColor;

    public String getImageName() {
        if (this.imageName == null) {
            return "";
        }
        return this.imageName;
    }

    public String getName() {
        if (this.name == null) {
            return "";
        }
        return this.name;
    }

    public String getOutlineColor() {
        if (this.outlineColor == null) {
            return "";
        }
        return this.outlineColor;
    }

    public String getTextColor() {
        if (this.textColor == null) {
            return "";
        }
        return this.textColor;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOutlineColor(String outlineColor) {
        this.outlineColor = outlineColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
