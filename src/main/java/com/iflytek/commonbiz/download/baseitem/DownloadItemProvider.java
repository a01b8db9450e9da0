/*
 * Supplies a single download item built from the constructor's url, cache folder, file name and
 * save folder, creating it on first request and returning the same list afterwards.
 */
package com.iflytek.commonbiz.download.baseitem;

import com.iflytek.commonbiz.download.DownloadItem;
import com.iflytek.commonbiz.download.DownloadItemSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载项目的提供者
 *  这里提供一个最为简单的类，只提供单个下载项
 */
public class DownloadItemProvider implements DownloadItemSource {

    public String url;
    public String cacheDir;
    public String fileName;
    public String savePath;

    public List<DownloadItem> items;


    public DownloadItemProvider(String url,String cacheDir,String fileName,String savePath){
        this.url = url;
        this.cacheDir = cacheDir;
        this.fileName = fileName;
        this.savePath = savePath;
    }

    @Override
    public List<DownloadItem> getItems() {
        // A list that a caller has emptied is refilled with a fresh item rather than returned
        // empty.
        if (items != null && !items.isEmpty()){
            return items;
        }else{
            if (items != null){
                items.clear();
            }else{
                items = new ArrayList<>();
            }

            DownloadItem item = new SimpleDownloadItem(this.url,this.cacheDir,this.fileName,this.savePath);
            items.add(item);

            return items;
        }
    }

    public String getFilePath(){
        // No separator is added, so savePath must end with one; for example, "/data/dl/" and
        // "a.bin" give "/data/dl/a.bin".
        return this.savePath + this.fileName;
    }

    public String getUrl(){
        return this.url;
    }
}
