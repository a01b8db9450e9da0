/*
 * Describes one video template, filled from a fastjson object by the constructor or left empty by
 * the no-argument constructor. The parsing constructor copies each present key into a field,
 * converts counts and durations through NumberUtils, and builds the materials list as
 * ImageMaterial or TextMaterial objects chosen by each item's type. Nothing in this class assigns
 * mMaterialZipFilePath, mMaterialFilePath or mSameMaterials; toString only prints them.
 * formatUsedTimes and getDurationStr turn used_times and video_duration into display strings.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoTemplate implements Serializable {
    public String id;
    public String code;
    public String name;
    public String video_url;
    public long video_duration;
    public String thumb_url;
    public String speaker_no;
    public String speaker_name;
    public String dry_audio_url;
    public String bgmusic_id;
    public String bgmusic_url;
    public long used_times;
    public long synth_duration;
    public String description;
    public List<Material> materials;
    public String resolution;
    public String price_desc;
    public String price_desc_prediscount;
    public ArrayList<Label> labels;
    public String ext_field; // 模板扩展字段
    public String template_type; // 模板矢量类型, 0-AE; 1-openCV; 2-GPUImage
    public String os_mode;
    public String version;
    public String material_package_url;// 模板素材包路径
    public String mMaterialZipFilePath;// 模板素材包本地存储路径，下载的zip存储路径
    public String mMaterialFilePath; // 解压的文件路径

    public String watermark_type;
    public String watermark_type_matrix;

    public int category_id;
    public String category_name;
    public List<Material> mSameMaterials;

    /**
     * String constants with the same type as template_type, so comparisons against them must use
     * equals rather than ==.
     */
    public static final String TYPE_OPEN_AE = "0";  // AE矢量
    public static final String TYPE_OPEN_CV = "1";  // OpenCV矢量
    public static final String TYPE_GPU_IMAGE = "2"; // GPU


    public VideoTemplate() {
    }

    public VideoTemplate(JSONObject data) {
        if (data.containsKey("id")) {
            id = data.getString("id");
        }
        if (data.containsKey("code")) {
            code = data.getString("code");
        }
        if (data.containsKey("name")) {
            name = data.getString("name");
        }
        if (data.containsKey("video_url")) {
            video_url = data.getString("video_url");
        }
        if (data.containsKey("video_duration")) {
            video_duration = NumberUtils.toLong(data.getString("video_duration"));
        }
        if (data.containsKey("thumb_url")) {
            thumb_url = data.getString("thumb_url");
        }
        if (data.containsKey("speaker_no")) {
            speaker_no = data.getString("speaker_no");
        }
        if (data.containsKey("speaker_name")) {
            speaker_name = data.getString("speaker_name");
        }
        if (data.containsKey("dry_audio_url")) {
            dry_audio_url = data.getString("dry_audio_url");
        }
        if (data.containsKey("bgmusic_id")) {
            bgmusic_id = data.getString("bgmusic_id");
        }
        if (data.containsKey("bgmusic_url")) {
            bgmusic_url = data.getString("bgmusic_url");
        }
        if (data.containsKey("used_times")) {
            used_times = NumberUtils.toLong(data.getString("used_times"));
        }
        if (data.containsKey("synth_duration")) {
            synth_duration = NumberUtils.toLong(data.getString("synth_duration"));
        }
        if (data.containsKey("description")) {
            description = data.getString("description");
        }
        // Items without a type key are dropped. Type 2 becomes an ImageMaterial. Any other type
        // becomes a TextMaterial only when the item has both original and replaceable and
        // replaceable parses to a non-empty array; otherwise it is dropped. A null parse of the
        // whole value leaves materials null.
        if (data.containsKey("materials")) {
            JSONArray array = JSON.parseArray(data.getString("materials"));
            if (array != null) {
                materials = new ArrayList<Material>();
                for (JSONObject item : (Iterable<JSONObject>) (Iterable) array) {
                    if (item.containsKey("type")) {
                        int type = NumberUtils.toInt(item.getString("type"));
                        if (type == 2) {
                            ImageMaterial materialImage = new ImageMaterial(item, true, "");
                            materials.add(materialImage);
                        } else {
                            if (item.containsKey("original") && item.containsKey("replaceable")) {
                                JSONArray replaceable = JSON.parseArray(item.getString("replaceable"));
                                if (replaceable != null && replaceable.size() > 0) {
                                    TextMaterial materialText = new TextMaterial(item, true, "");
                                    materials.add(materialText);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (data.containsKey("resolution")) {
            resolution = data.getString("resolution");
        }
        if (data.containsKey("price_desc")) {
            price_desc = data.getString("price_desc");
        }
        if (data.containsKey("price_desc_prediscount")) {
            price_desc_prediscount = data.getString("price_desc_prediscount");
        }

        // Labels come from the singular key label, whereas UserWorks reads labels; a null array
        // leaves labels null.
        if (data.containsKey("label")) {
            JSONArray labeArrays = data.getJSONArray("label");
            if (labeArrays != null) {
                labels = new ArrayList<Label>();
                for (JSONObject labelItem : (Iterable<JSONObject>) (Iterable) labeArrays) {
                    labels.add(new Label(labelItem));
                }
            }
        }

        if (data.containsKey("ext_field")) {
            ext_field = data.getString("ext_field");
        }
        if (data.containsKey("template_type")) {
            template_type = data.getString("template_type");
        }
        if (data.containsKey("os_mode")) {
            os_mode = data.getString("os_mode");
        }
        if (data.containsKey("version")) {
            version = data.getString("version");
        }
        if (data.containsKey("material_package_url")) {
            material_package_url = data.getString("material_package_url");
        }
        if (data.containsKey("watermark_type")) {
            watermark_type = data.getString("watermark_type");
        }
        if (data.containsKey("watermark_type_matrix")) {
            watermark_type_matrix = data.getString("watermark_type_matrix");
        }
        if (data.containsKey("category_id")) {
            category_id = NumberUtils.toInt(data.getString("category_id"));
        }
        if (data.containsKey("category_name")) {
            category_name = data.getString("category_name");
        }
    }

    public String formatUsedTimes() {
        if (used_times <= 0) {
            return "0";
        }

        int mUsedTime = (int) used_times;
        int gte = mUsedTime / 10000;

        if (gte < 1) {
            return String.valueOf(used_times);
        }

        int reminder = mUsedTime % 10000;
        int further_g = reminder / 1000;

        int further_s = (mUsedTime % 1000) / 100;

        // Rounding up a thousands digit of 9 would show 10 as the decimal, so the whole count is
        // bumped instead. Example: 129600 gives gte 12, further_g 9 and further_s 6, returning
        // "13" with the suffix.
        if (further_s >= 5 && further_g + 1 == 10) {
            return ((gte + 1) + "\u4e07");
        }

        return (further_s >= 5) ?
                gte + "." + (further_g + 1) + "\u4e07" : gte + "." + further_g + "\u4e07";

    }

    /**
     * Returns 0 for both a null and an empty list, so callers need no null check.
     */
    public int labelSize() {
        return labels != null && !labels.isEmpty() ? labels.size() : 0;
    }

    public int materialsSize() {
        return materials != null ? materials.size() : 0;
    }

    /**
     * Converts video_duration from milliseconds to whole seconds, then splits it into minutes and
     * seconds. Seconds are padded to two digits and minutes are not. Example: 65000 gives 65 s, so
     * "1:05", and 725000 gives "12:05"; any fractional second is dropped.
     */
    public String getDurationStr() {
        int dur = (int) (video_duration / 1000);
        int minute = dur / 60;
        int second = dur % 60;
        String str = "";
        str += minute > 9 ? String.valueOf(minute) : "" + minute;
        str += ":";
        str += second > 9 ? String.valueOf(second) : "0" + second;
        return str;
    }

    @Override
    public String toString() {
        // The string ends with a newline, unlike VipPrice.toString.
        return "VideoTemplate{" +
                "id='" + id + '\'' +
                ", code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", video_url='" + video_url + '\'' +
                ", video_duration=" + video_duration +
                ", thumb_url='" + thumb_url + '\'' +
                ", speaker_no='" + speaker_no + '\'' +
                ", speaker_name='" + speaker_name + '\'' +
                ", dry_audio_url='" + dry_audio_url + '\'' +
                ", bgmusic_id='" + bgmusic_id + '\'' +
                ", bgmusic_url='" + bgmusic_url + '\'' +
                ", used_times=" + used_times +
                ", synth_duration=" + synth_duration +
                ", description='" + description + '\'' +
                ", materials=" + materials +
                ", resolution='" + resolution + '\'' +
                ", price_desc='" + price_desc + '\'' +
                ", price_desc_prediscount='" + price_desc_prediscount + '\'' +
                ", labels=" + labels +
                ", ext_field='" + ext_field + '\'' +
                ", template_type='" + template_type + '\'' +
                ", os_mode='" + os_mode + '\'' +
                ", version='" + version + '\'' +
                ", material_package_url='" + material_package_url + '\'' +
                ", mMaterialZipFilePath='" + mMaterialZipFilePath + '\'' +
                ", mMaterialFilePath='" + mMaterialFilePath + '\'' +
                ", watermark_type='" + watermark_type + '\'' +
                ", watermark_type_matrix='" + watermark_type_matrix + '\'' +
                ", category_id=" + category_id +
                ", category_name='" + category_name + '\'' +
                ", mSameMaterials=" + mSameMaterials +
                "}\n";
    }
}
