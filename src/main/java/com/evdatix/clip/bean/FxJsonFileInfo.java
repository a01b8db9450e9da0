/*
 * Holds a JsonFileInfo list; no code here assigns it, so the getter may return null.
 */
package com.evdatix.clip.bean;

import java.util.ArrayList;

public class FxJsonFileInfo {
    private ArrayList<JsonFileInfo> fxInfoList;

    public ArrayList<JsonFileInfo> getFxInfoList() {
        return fxInfoList;
    }
}
