/*
 * Represents one gallery image in the photo picker, with its selection state and an optional
 * cropped copy. getShowPath returns the crop path once isCroped is set, and the original path
 * otherwise.
 */
package com.iflytek.commonbiz.photosel;

import com.iflytek.common.system.FolderMgr;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class Photo implements Serializable {

    /** 在原文件uri */
    public int id;
    public String originalPath;

    /** 显示标题 */
    public String title;

    /** 处理逻辑相关*/
    public boolean selected;
    public boolean isCroped;
    public String destCropPath;


    /**
     * 需要显示的path
     * @return 已裁剪时为裁剪后路径，否则为原路径
     */
    public String getShowPath(){
        return isCroped ? destCropPath : originalPath;
    }

    public void initDestCropPath(){
        // The path is stored even when creating the file throws; the exception is only printed.
        File cropFile = FolderMgr.getInstance().createCropImgFile();
        if(! cropFile.exists()){
            try {
                cropFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        destCropPath = cropFile.getAbsolutePath();
    }


}
