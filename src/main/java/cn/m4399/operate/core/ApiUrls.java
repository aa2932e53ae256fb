/*
 * Builds every endpoint URL by appending a path to one host, which is read from a JVM system
 * property when the class loads, with a local default.
 */
package cn.m4399.operate.core;

/**
 * 平台接口的地址，主机由系统属性 m4399.api.host 设置
 */
public class ApiUrls {
    public static final String HOST = System.getProperty("m4399.api.host", "http://localhost:8080");
    public static final String LOGIN_URL = HOST + "/login";
    public static final String ACTIVATION_URL = HOST + "/activation";
    public static final String BIND_ID_URL = HOST + "/bind_id";
    public static final String BIND_PHONE_URL = HOST + "/phone/bind";
    public static final String PHONE_STATE_URL = HOST + "/phone/state";
    public static final String DELAY_COUPON_URL = HOST + "/coupon/delay";
    public static final String GAME_BOX_URL = HOST + "/gamebox";
}
