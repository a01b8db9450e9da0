/*
 * Serializable result of an app update check: how urgent the update is, the platform and channel
 * ids, the new version and its description, and where to download it. The update field stores the
 * numeric value of an UpdateType. It is set from the enum by the constructor or as a raw byte by
 * setUpdate, so callers compare getUpdate() against UpdateType values.
 */
package com.iflytek.domain.authorizeapi;

import java.io.Serializable;

public class UpdateResponse implements Serializable {
    private byte update; // 0表示普通用户不需要升级，1表示选择性升级，2表示强制升级
    private String osId; // 平台网关id
    private String channelId; // 渠道信息
    private String version; // 新版本号
    private String versionTip; // 版本描述
    private String url; // 新版本下载地址
    private byte downloadType;  // 新版本下载地址的下载方式
    private Integer id; // 下载包的id

    /**
     * Stores only the update level, for example ForceUpdate gives 2. The other fields stay null or
     * zero until their setters are called.
     */
    public UpdateResponse(UpdateType type) {
        this.update = (byte) type.getValue();
    }

    public String getChannelId() {
        return channelId;
    }

    public byte getDownloadType() {
        return downloadType;
    }

    public Integer getId() {
        return id;
    }

    public String getOsId() {
        return osId;
    }

    public byte getUpdate() {
        return update;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionTip() {
        return versionTip;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDownloadType(byte downloadType) {
        this.downloadType = downloadType;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOsId(String osId) {
        this.osId = osId;
    }

    public void setUpdate(byte update) {
        this.update = update;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionTip(String versionTip) {
        this.versionTip = versionTip;
    }

    /**
     * Values 0 to 3 fit in a byte, so the constructor's cast keeps them unchanged. SelfUpdate (3)
     * goes beyond the three levels named in the update field's comment.
     */
    public enum UpdateType {
        NoUpdate(0),
        ChoosenUpdate(1),
        ForceUpdate(2),
        SelfUpdate(3);

        private final int value;

        private UpdateType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public UpdateResponse() {
    }
}
