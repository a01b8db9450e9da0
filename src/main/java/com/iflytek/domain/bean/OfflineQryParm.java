package com.iflytek.domain.bean;

import java.io.Serializable;

/**
 * A work whose synthesis result has still to be reported to the server: its id and the urls and
 * duration of the audio made on the device. Kept in the offline cache until the report goes
 * through.
 */
public class OfflineQryParm implements Serializable {
    private static final long serialVersionUID = 1L;

    public String works_id;
    public String audio_url;
    public String audio_duration;
    public String bgmusic_url;

    public OfflineQryParm(String works_id, String audio_url, String audio_duration, String bgmusic_url) {
        this.works_id = works_id;
        this.audio_url = audio_url;
        this.audio_duration = audio_duration;
        this.bgmusic_url = bgmusic_url;
    }
}
