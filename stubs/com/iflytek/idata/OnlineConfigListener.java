// Stand-in for the analytics collector's OnlineConfigListener: receives the online configuration.
package com.iflytek.idata;

import org.json.JSONObject;

public interface OnlineConfigListener {
    void onDataReceived(JSONObject data);
}
