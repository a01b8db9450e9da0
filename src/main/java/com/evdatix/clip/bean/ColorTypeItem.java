/*
 * A plain mutable holder: every field has a getter and setter, nothing is derived or checked, and
 * any value, null strings included, is stored as given.
 */
package com.evdatix.clip.bean;

/**
 * One row of the colour-adjust and ratio lists: its label, icons, the effect it drives and the value
 * shown beside it. A colour value of -100 means the row shows no value.
 */
public class ColorTypeItem {
    private int id;
    private String colorAtrubuteText;
    private String colorTypeName;
    private String fxName;
    private int icon;
    private int selectedIcon;
    /**
     * New rows start at the no-value marker, so a row shows a number only after setColorValue
     * gives it another value.
     */
    private int colorValue = -100;
    /**
     * Both flags start false, so a new row is unselected and shows no tip.
     */
    private boolean selected;
    private boolean showTip;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getColorAtrubuteText() {
        return colorAtrubuteText;
    }

    public void setColorAtrubuteText(String colorAtrubuteText) {
        this.colorAtrubuteText = colorAtrubuteText;
    }

    public String getColorTypeName() {
        return colorTypeName;
    }

    public void setColorTypeName(String colorTypeName) {
        this.colorTypeName = colorTypeName;
    }

    public String getFxName() {
        return fxName;
    }

    public void setFxName(String fxName) {
        this.fxName = fxName;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public void setSelectedIcon(int selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public int getColorValue() {
        return colorValue;
    }

    /**
     * Takes any int; passing -100 hides the value again.
     */
    public void setColorValue(int colorValue) {
        this.colorValue = colorValue;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowTip() {
        return showTip;
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }
}
