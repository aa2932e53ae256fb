/*
 * Asks the package manager whether any activity resolves an implicit intent for the given action,
 * using the game's application context.
 */
package cn.m4399.operate.control.accountcenter;

import android.content.Intent;

import cn.m4399.operate.OperateCenter;

public class IntentChecker {
    /**
     * 设备上是否有应用响应这个action
     */
    public static boolean isActionAvailable(String action) {
        // Flags of 0 apply no extra filtering; an empty result means nothing on the device handles
        // the action.
        return !OperateCenter.getInstance().getConfig().getAppContext().getPackageManager()
                .queryIntentActivities(new Intent(action), 0).isEmpty();
    }
}
