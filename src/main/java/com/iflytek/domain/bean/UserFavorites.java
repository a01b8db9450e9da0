package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * One work in the user's favourites, with the work itself. mSelectDelete marks it in the list's
 * delete mode and is not read from the server.
 */
public class UserFavorites implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String user_id;
    public String works_id;
    public long create_at;
    public Works works;

    public boolean mSelectDelete;

    public UserFavorites() {
    }

    public UserFavorites(JSONObject json) {
        if (json.containsKey("id")) {
            this.id = json.getString("id");
        }
        if (json.containsKey("user_id")) {
            this.user_id = json.getString("user_id");
        }
        if (json.containsKey("works_id")) {
            this.works_id = json.getString("works_id");
        }
        if (json.containsKey("create_at")) {
            this.create_at = json.getLongValue("create_at");
        }
        JSONObject jworks = json.getJSONObject("works");
        if (jworks != null) {
            this.works = new Works(jworks);
        }
    }
}
