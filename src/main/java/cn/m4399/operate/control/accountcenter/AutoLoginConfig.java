/*
 * Stores the auto-login switch as text in OperateCore's device properties; LoginHelper reads it to
 * decide whether to reuse the last login.
 */
package cn.m4399.operate.control.accountcenter;

import cn.m4399.operate.core.OperateCore;

/**
 * 自动登录开关，保存在设备上
 */
public class AutoLoginConfig {
    private static final String KEY = "auto_login";

    /**
     * @param fromServer 是否来自服务器的配置；游戏调用时为false
     * @param enabled    是否开启自动登录
     */
    public static void set(boolean fromServer, boolean enabled) {
        OperateCore.getInstance().setProperty(KEY, String.valueOf(enabled));
    }

    public static boolean isEnabled() {
        // Defaults to false when never set, and any stored text other than "true" in any letter
        // case also reads as false.
        return Boolean.parseBoolean(OperateCore.getInstance().get(KEY, "false"));
    }
}
