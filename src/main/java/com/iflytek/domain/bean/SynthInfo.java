/*
 * Holds the settings and working state of one text-to-speech job: the speaker, text, rate, volume
 * and background music chosen on the input page, plus the local file paths, durations and volumes
 * produced while synthesizing and mixing audio. Most fields are public and set directly by
 * callers. The class adds three behaviours: getOutputUrl returns a usable address for the result,
 * isSame decides whether two jobs match on their synthesis inputs, and the copy constructor builds
 * a new job from an existing one. The static rate and format values are shared by all instances,
 * and only some of them are final.
 */
package com.iflytek.domain.bean;

import com.iflytek.common.util.AesUtil;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.io.Serializable;
import java.util.ArrayList;

public class SynthInfo implements Serializable {

    /**
     * Static and not final, so a write here changes the value every later reader in the process
     * sees; RATE__500 below holds the matching negative amount.
     */
    public static int RATE_500 = 200;//速率调高的程度

    //mss的默认情绪音量
    public static final int PITCH_DEFAULT = 50;

    public static int RATE__500 = -200;//速率调低的程度

    /**
     * Has no initializer, so Java gives it 0, while AUDIO_FORMAT_WAV is 1; the audioFormat field
     * reads this value each time an instance is built, so changing it changes the default for new
     * jobs.
     */
    public static int AUDIO_FORMAT_MP3;
    public static int AUDIO_FORMAT_WAV = 1;

    //快速转换、创作页面,输入文字合成会传递的speakerNo
    public String speaker_no;
    //快速转换、创作页面,输入文字
    public String speaking_text;
    //快速转换、创作页面,背景音乐
    public String bgmusic_no;
    //快速转换、创作页面,控制语速
    public String speaking_rate;
    //正常音量时的语速
    public static final int RATE_0 = 0;
    //msc语速支持的最大值 70
    public static int RATE_MSC_MAX = 70;
    //msc语速支持的最小值 30
    public static int RATE_MSC_MIN = 30;
    //快速转换、创作页面,控制前景音量
    public String speaking_volumn;
    //快速转换、创作页面,背景音乐名称
    public String bgmusic_name;
    //快速转换、创作页面,发音人名称
    public String speaker_name;
    //快速转换、创作页面,发音人头像
    public String speaker_imgUrl;
    //快速转换、创作页面
    public String bgmusic_url;
    //快速转换、创作页面,控制BG音量
    public String bgmusic_volumn;

    public int default_pitch;//默认情绪

    //vip发音人标记
    public int speaker_vip;

    public boolean is_package;//该发音人是否已购

    public boolean is_owner_package;//该发音人是否已拥有

    public ArrayList<CommonSpeakerPackage> speakerPackages;//该发音人有哪些套餐

    public int synthType;//合成类型

    public int common_id;

    /**
     * Starts at 1 rather than 0; the copy constructor carries it over, but isSame does not compare
     * it.
     */
    public int speaker_atr = 1;

    //合成的发音人语气词标签
    public int emoTag = -1;

    //这个音库的msc名称
    public String speakerMscName;

    public String engineType;

    //msc合成语音的资源名称
    public String ttsResPath;

    //以下为个性变音本地缓存路径
    public String cacheFilePath;//缓存路径
    public String cacheMixPath;//混合后的路径
    public String cacheOutPutPath;//最终路径

    public long outPutPathDuration;//时长
    public String outputUrl;//转换后转换后的路径。

    public String bgMusicOutputUrl;
    public long bgMHeaderTime;
    public long bgMEndTime;
    public float bgMVolume;//背景音量 [0 + ∞)
    public float fgMVolume;//文字声音音量  [0 + ∞)

    //以下为音频混合生成的的路径
    public String ttsWavPath;//wav TTS生成的临时wav文件
    public String ttsPcmPath;//文字合成生成的pcm
    public String bgMMp3Path;//背景音乐需要本地编解码的话的临时mp3文件
    public String bgMPcmPath;//背景音乐需要本地解码得到的pcm

    public String defaultWorkName;//默认的作品名称

    //来源
    public int fromType;

    //自定义tts音频格式
    public int audioFormat = AUDIO_FORMAT_MP3;//默认合成mp3

    /**
     * Leaves the declared defaults in place: emoTag -1, speaker_atr 1, audioFormat from
     * AUDIO_FORMAT_MP3 and speaker_emot_vol null.
     */
    public SynthInfo() {
    }

    public String getOutputUrl() {
        return outputUrl != null ? (outputUrl.startsWith("http") ? outputUrl :
                AesUtil.decryptString(outputUrl, IflyEnvironment.getAndroidId())) : "";
    }

    //是否和Synthinfo是同一个信息
    public boolean isSame(SynthInfo info){
        // A null argument never matches, so callers need no null check before comparing.
        if(info == null){
            return false;
        }
        // Each String field matches when both values are equal strings or both are null, so a null
        // on one side and text on the other counts as different. Only nine fields take part:
        // speaker number, text, rate, emotion tag, background music number, volume, vip flag,
        // default pitch and audio format. Two jobs that differ only in paths, names, urls or
        // background volume are reported as the same.
        return ((this.speaker_no != null && (this.speaker_no.equals(info.speaker_no)))
                ||
                (this.speaker_no == null && info.speaker_no == null))
                &&
                ((this.speaking_text != null && this.speaking_text.equals(info.speaking_text))
                        ||
                        ((this.speaking_text == null && info.speaking_text == null)))

                &&

                ((this.speaking_rate != null && this.speaking_rate.equals(info.speaking_rate))
                        ||
                        ((this.speaking_rate == null && info.speaking_rate == null)))
                &&

                (this.emoTag == info.emoTag)
                &&
                ((this.bgmusic_no != null && this.bgmusic_no.equals(info.bgmusic_no))
                        ||
                        ((this.bgmusic_no == null && info.bgmusic_no == null)))

                &&
                ((this.speaking_volumn != null && this.speaking_volumn.equals(info.speaking_volumn))
                        ||
                        ((this.speaking_volumn == null && info.speaking_volumn == null)))
                &&
                this.speaker_vip == info.speaker_vip
                &&
                this.default_pitch == info.default_pitch
                &&
                this.audioFormat == info.audioFormat;
    }


    /**
     * Builds a one-line dump of the fields; outputUrl appears as stored, not as getOutputUrl would
     * return it.
     */
    @Override
    public String toString() {
        return "SynthInfo{" +
                "speaker_no='" + speaker_no + '\'' +
                ", speaking_text='" + speaking_text + '\'' +
                ", bgmusic_no='" + bgmusic_no + '\'' +
                ", speaking_rate='" + speaking_rate + '\'' +
                ", speaking_volumn='" + speaking_volumn + '\'' +
                ", bgMusic_name='" + bgmusic_name + '\'' +
                ", speaker_name='" + speaker_name + '\'' +
                ", speaker_imgUrl='" + speaker_imgUrl + '\'' +
                ", bgmusic_url='" + bgmusic_url + '\'' +
                ", bgmusic_volumn='" + bgmusic_volumn + '\'' +
                ", default_pitch=" + default_pitch +
                ", speaker_vip=" + speaker_vip +
                ", is_package=" + is_package +
                ", is_owner_package=" + is_owner_package +
                ", speakerPackages=" + speakerPackages +
                ", common_id=" + common_id +
                ", emoTag=" + emoTag +
                ", speakerMscName='" + speakerMscName + '\'' +
                ", engineType='" + engineType + '\'' +
                ", ttsResPath='" + ttsResPath + '\'' +
                ", cacheFilePath='" + cacheFilePath + '\'' +
                ", cacheMixPath='" + cacheMixPath + '\'' +
                ", cacheOutPutPath='" + cacheOutPutPath + '\'' +
                ", outPutPathDuration=" + outPutPathDuration +
                ", outputUrl='" + outputUrl + '\'' +
                ", bgMusicOutputUrl='" + bgMusicOutputUrl + '\'' +
                ", bgMHeaderTime=" + bgMHeaderTime +
                ", bgMEndTime=" + bgMEndTime +
                ", bgMVolume=" + bgMVolume +
                ", fgMVolume=" + fgMVolume +
                ", ttsWavPath='" + ttsWavPath + '\'' +
                ", ttsPcmPath='" + ttsPcmPath + '\'' +
                ", bgMMp3Path='" + bgMMp3Path + '\'' +
                ", bgMPcmPath='" + bgMPcmPath + '\'' +
                ", defaultWorkName='" + defaultWorkName + '\'' +
                ", synthType=" + synthType +
                ", sampleId='" + sampleId + '\'' +
                ", sampleName='" + sampleName + '\'' +
                ", speakerLabel=" + speakerLabel +
                ", fromType=" + fromType +
                ", audioFormat=" + audioFormat +
                ", speaker_emot_vol=" + speaker_emot_vol +
                '}';
    }

    //音色克隆生成的模型地址  [必须]
    public String sampleId;
    //音色克隆生成的模型名字 [必须]
    public String sampleName;

    public Label speakerLabel;//音色属性标签

    //元气音合成的emotion参数用这个值，组装时候也用这个值
    public Integer speaker_emot_vol = null;

    /**
     * Copies the fields one by one from info, which must not be null, and leaves the static values
     * untouched. Strings and primitives are assigned directly, so reassigning them on either job
     * does not affect the other.
     */
    public SynthInfo(SynthInfo info) {
        this.speaker_no = info.speaker_no;
        this.speaking_text = info.speaking_text;
        this.bgmusic_no = info.bgmusic_no;
        this.speaking_rate = info.speaking_rate;
        this.speaking_volumn = info.speaking_volumn;
        this.bgmusic_name = info.bgmusic_name;
        this.speaker_name = info.speaker_name;
        this.speaker_imgUrl = info.speaker_imgUrl;
        this.bgmusic_url = info.bgmusic_url;
        this.bgmusic_volumn = info.bgmusic_volumn;
        this.common_id = info.common_id;
        this.speaker_atr = info.speaker_atr;
        this.emoTag = info.emoTag;

        this.speakerMscName = info.speakerMscName;
        this.engineType = info.engineType;
        this.ttsResPath = info.ttsResPath;

        this.cacheFilePath = info.cacheFilePath;
        this.cacheMixPath = info.cacheMixPath;
        this.cacheOutPutPath = info.cacheOutPutPath;
        this.outPutPathDuration = info.outPutPathDuration;
        this.outputUrl = info.outputUrl;
        this.bgMusicOutputUrl = info.bgMusicOutputUrl;
        this.bgMHeaderTime = info.bgMHeaderTime;
        this.bgMEndTime = info.bgMEndTime;
        this.bgMVolume = info.bgMVolume;
        this.fgMVolume = info.fgMVolume;
        this.ttsWavPath = info.ttsWavPath;
        this.ttsPcmPath = info.ttsPcmPath;
        this.bgMMp3Path = info.bgMMp3Path;
        this.bgMPcmPath = info.bgMPcmPath;

        this.defaultWorkName = info.defaultWorkName;

        this.synthType = info.synthType;

        this.sampleId = info.sampleId;
        this.sampleName = info.sampleName;
        // Assigned by reference, so both jobs share one Label object.
        this.speakerLabel = info.speakerLabel;

        this.fromType = info.fromType;
        this.speaker_vip = info.speaker_vip;
        this.default_pitch = info.default_pitch;
        this.audioFormat = info.audioFormat;
        this.is_package = info.is_package;
        this.is_owner_package = info.is_owner_package;
        // The list is shared, not copied, so adding or removing packages through either job is
        // seen by the other.
        this.speakerPackages = info.speakerPackages;
        this.speaker_emot_vol = info.speaker_emot_vol;
    }
}
