/*
 * Posts the metadata of an uploaded background-music track to "bgmusic_upload". The constructor
 * stores the values, and getDataString writes each one into ProtocolParams under its protocol key
 * and serializes them to JSON. BgmusicUploadParser turns the reply into a Bgmusic_uploadResult.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.BgmusicUploadParser;
import com.iflytek.uvoice.http.result.Bgmusic_uploadResult;

public class BgmusicUploadRequest extends BaseUVPostRequest {

    public String md5Check;
    public String author;
    public String musicName;
    public int audioDuration;
    public String audioUrl;
    public String imgUrl;

    /**
     * Arguments come in the order callback, md5, author, musicName, audioDuration, audioUrl,
     * imgUrl. The URL arguments share a type with the name arguments, so swapping them still
     * compiles.
     */
    public BgmusicUploadRequest(ResultCallback callback, String md5, String author, String musicName,
        int audioDuration, String audioUrl, String imgUrl) {
        super(callback, "bgmusic_upload");
        this.md5Check = md5;
        this.author = author;
        this.musicName = musicName;
        this.audioDuration = audioDuration;
        this.audioUrl = audioUrl;
        this.imgUrl = imgUrl;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new BgmusicUploadParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new Bgmusic_uploadResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("md5_check", md5Check);
        params.addStringParam("author", author);
        params.addStringParam("music_name", musicName);
        // Only the duration is sent as an int; every other field is a string.
        params.addIntParam("audio_duration", audioDuration);
        params.addStringParam("audio_url", audioUrl);
        params.addStringParam("img_url", imgUrl);

        return new RequestParamBuilder().buildJsonParams(params);
    }
}
