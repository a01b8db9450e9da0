/*
 * Parses an asset-package list reply. The nested ResponseParser fills the common fields through
 * parserBaseParam, then reads totalCount and the assetPackages array from the data object.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.json.JsonUtils;
import com.iflytek.domain.http.BaseParser;
import com.iflytek.domain.http.BaseVideoResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AssetPackageResult extends BaseVideoResult {
    public int totalCount;
    public List<AssetPackage> assetPackages;

    public static class ResponseParser extends BaseParser {
        @Override
        public BaseVideoResult parse(String dataString) throws IOException {
            AssetPackageResult result = new AssetPackageResult();
            parserBaseParam(result, dataString);
            // When data is null, totalCount stays 0 and assetPackages stays null.
            if (null != result.data) {
                // data is serialized back to JSON text and parsed again, so the fields below are
                // read from a fresh JSONObject.
                JSONObject outterJson = JSON.parseObject(result.data.toJSONString());
                // A missing totalCount reads as 0.
                result.totalCount = outterJson.getIntValue("totalCount");
                String newWorks = outterJson.getString("assetPackages");
                // The parsed list is copied into a new ArrayList that the result owns.
                result.assetPackages = new ArrayList<>(JsonUtils.parseArray(newWorks, AssetPackage.class));
            }
            return result;
        }
    }
}
