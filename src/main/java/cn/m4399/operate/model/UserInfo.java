/*
 * Mutable record of the current login. parse fills the identity fields from the login JSON and
 * keeps its text so toJson can save it for auto-login, while server, activation and ID-check
 * values are set separately and are not part of that saved JSON. toUser copies a subset into the
 * User handed to the game.
 */
package cn.m4399.operate.model;

import org.json.JSONObject;

import cn.m4399.operate.User;

/**
 * 当前登录用户的信息
 */
public class UserInfo {
    private String uid;
    private String name;
    private String state;
    private String accessToken;
    private String server;
    private String json;
    private boolean activated;
    private boolean idChecked;
    private int idCardState;

    /**
     * 读取登录结果
     */
    public void parse(JSONObject result) {
        // optString returns an empty string for absent keys, so a parsed user has non-null
        // identity fields even when data is missing, while a never-parsed one has nulls.
        uid = result.optString("uid");
        name = result.optString("name");
        state = result.optString("state");
        accessToken = result.optString("access_token");
        // The stored text is the whole input object, including keys not read above.
        json = result.toString();
    }

    /**
     * 解析时的登录结果
     */
    public String toJson() {
        // Null until parse has run.
        return json;
    }

    public User toUser() {
        return new User(uid, name, state, server);
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public boolean isIdChecked() {
        return idChecked;
    }

    public void setIdChecked(boolean idChecked) {
        this.idChecked = idChecked;
    }

    public int getIdCardState() {
        return idCardState;
    }

    public void setIdCardState(int idCardState) {
        this.idCardState = idCardState;
    }
}
