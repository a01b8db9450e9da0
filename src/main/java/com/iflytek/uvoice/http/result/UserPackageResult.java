/*
 * Parses the user's packages from a top-level "data" array. Each element becomes a
 * PackageUserInfo, and totalCount is set to how many were built.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.bean.PackageUserInfo;
import com.iflytek.domain.http.BaseVideoResult;
import com.iflytek.domain.http.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UserPackageResult extends BaseVideoResult {

    public List<PackageUserInfo> userPackages;
    public int totalCount;

    @Override
    public String toString() {
        return "UserPackageResult{" +
                "totalCount=" + totalCount +
                ", userPackages=" + userPackages +
                '}';
    }

    public static class ResponseParser extends BaseParser {

        @Override
        public BaseVideoResult parse(String content) throws IOException {
            UserPackageResult result = new UserPackageResult();
            // Base fields come first; the list itself is read from the raw content, not from body.
            parserBaseParam(result, content);
            // With null content, userPackages stays null and totalCount stays 0.
            if(content != null){
                JSONObject json = JSON.parseObject(content);
                if(json.containsKey("data")){
                    JSONArray array = json.getJSONArray("data");
                    if(array!=null){
                        result.userPackages = new ArrayList<>();
                        // Elements are cast to JSON objects and each one is passed to the
                        // PackageUserInfo constructor.
                        for (JSONObject jsonObject : (Iterable<JSONObject>) (Iterable) array) {
                            result.userPackages.add(new PackageUserInfo(jsonObject));
                        }
                    }
                }
                // The count comes from the parsed list, not from any server total: 3 array
                // elements give 3, and a missing or null array gives 0.
                result.totalCount = result.userPackages == null ? 0 : result.userPackages.size();
            }
            return result;
        }

    }

}
