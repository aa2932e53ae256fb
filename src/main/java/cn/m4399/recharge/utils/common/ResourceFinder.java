/*
 * Resolves SDK resources by name at runtime through Resources.getIdentifier in the game's own
 * package, using the application context from OperateCenter's config, so the config must be set
 * first.
 */
package cn.m4399.recharge.utils.common;

import android.content.Context;

import cn.m4399.operate.OperateCenter;

/**
 * 按名称在游戏的应用包中查找SDK的资源
 */
public class ResourceFinder {
    public static String getString(String name) {
        return context().getString(find(name, "string"));
    }

    public static int getLayoutId(String name) {
        return find(name, "layout");
    }

    public static int getId(String name) {
        return find(name, "id");
    }

    private static int find(String name, String type) {
        // getIdentifier returns 0 when no resource matches, and getString then throws
        // Resources.NotFoundException.
        return context().getResources().getIdentifier(name, type, context().getPackageName());
    }

    private static Context context() {
        return OperateCenter.getInstance().getConfig().getAppContext();
    }
}
