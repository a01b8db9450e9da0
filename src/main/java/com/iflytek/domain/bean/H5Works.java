/*
 * Represents one H5 work as a BaseWorks. It exposes id and works_name through the overrides and
 * reports a fixed type code. It builds gallery file paths for a poster image and a QR-code image
 * from the name and creation value. It can also flatten its main fields into a string map.
 * mSelectDelete, thumb_url and audio_url take no part in any of these methods.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.common.system.FolderMgr;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class H5Works extends BaseWorks {

    public static final int STATUS_CHECK_NOTPASS = 0; //badcheck、奖项标签下架
    public static final int STATUS_CHECK_PASS = 1; //check
    public static final int STATUS_PAID_CHECK_NOSTART = 2; //paid、readycheck
    public static final int STATUS_OFFLINE = 3; //offline
    public static final int STATUS_REPORT_NOCHECK = 4;

    public String id;
    public int status_at;
    public String works_url;
    public long create_at;
    public String share_url;
    public String works_name;
    public String subtitle;

    //用于删除操作，不解析
    public boolean mSelectDelete;
    public String thumb_url;
    public String audio_url;



    /**
     * Excluded from fastjson output by serialize = false. The file sits in FolderMgr's album
     * directory, and its name joins works_name, create_at and a suffix: name "A" with create_at
     * 123 gives "A123poster.jpg". Two works with the same name and create_at map to the same file.
     */
    @JSONField(serialize = false)//保存到相册的图片地址
    public File getGallerySavePosterFile() {
        return new File(FolderMgr.getInstance().getAlbumDir2(), works_name+create_at + "poster.jpg");
    }

    @JSONField(serialize = false)//保存到相册的图片地址
    public File getGallerySaveQRCodeFile() {
        return new File(FolderMgr.getInstance().getAlbumDir2(), works_name+create_at + "qrCode.jpg");
    }

    /**
     * Numeric fields go through String.valueOf. String fields go in as they are, so a null field
     * becomes a null value, which HashMap accepts.
     */
    public Map<String, String> getIDataMap() {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("status_at", String.valueOf(status_at));
        map.put("works_url", works_url);
        map.put("create_at", String.valueOf(create_at));
        map.put("share_url", share_url);
        map.put("works_name", works_name);
        map.put("subtitle", subtitle);
        return map;
    }

    @Override
    public String getWorksId() {
        return id;
    }

    @Override
    public String getWorksName() {
        return works_name;
    }

    @Override
    public int getType() {
        // Every instance reports type code 5, whatever its status.
        return 5;
    }
}
